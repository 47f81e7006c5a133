// Stand-in for Bukkit's Entity.
package org.bukkit.entity;

import java.util.*;
import org.bukkit.*;
import org.bukkit.block.BlockFace;
import org.spigotmc.event.entity.EntityDismountEvent;

public class Entity {
    private UUID id = UUID.randomUUID();
    protected Location loc;
    private boolean dead, nameVisible, invulnerable, silent, gravity = true;
    private String customName;
    private List<Entity> passengers = new ArrayList<>();
    private Entity vehicle;

    public Entity(Location loc) { this.loc = loc.clone(); }

    public UUID getUniqueId() { return id; }
    public World getWorld() { return loc.getWorld(); }
    public Location getLocation() { return loc.clone(); }
    public boolean isValid() { return !dead; }
    public String getCustomName() { return customName; }
    public void setCustomName(String name) { customName = name; }
    public void setCustomNameVisible(boolean b) { nameVisible = b; }
    public void setInvulnerable(boolean b) { invulnerable = b; }
    public void setSilent(boolean b) { silent = b; }
    public void setGravity(boolean b) { gravity = b; }
    public List<Entity> getPassengers() { return new ArrayList<>(passengers); }
    public Entity getVehicle() { return vehicle; }

    public boolean isOnGround() {
        // Worked out here from a whole-number y and the block below; Bukkit reports the on-ground
        // flag the server keeps from movement.
        return loc.getY() % 1 == 0 && getWorld().getBlockAt(loc.getBlockX(), loc.getBlockY() - 1, loc.getBlockZ()).getType() != Material.AIR;
    }

    // From the yaw: 0 south, 90 west, 180 north, 270 east.
    public BlockFace getFacing() {
        BlockFace[] f = {BlockFace.SOUTH, BlockFace.WEST, BlockFace.NORTH, BlockFace.EAST};
        return f[Math.floorMod(Math.round(loc.getYaw() / 90), 4)];
    }

    @Deprecated
    public boolean setPassenger(Entity p) {
        eject();
        p.leaveVehicle();
        passengers.add(p);
        p.vehicle = this;
        return true;
    }

    public boolean eject() {
        boolean had = !passengers.isEmpty();
        for (Entity p : getPassengers()) p.leaveVehicle();
        return had;
    }

    // Fires EntityDismountEvent; stays seated if it is cancelled.
    public boolean leaveVehicle() {
        if (vehicle == null) return false;
        EntityDismountEvent e = new EntityDismountEvent(this, vehicle);
        Bukkit.getPluginManager().callEvent(e);
        if (!e.isCancelled()) unmount();
        return !e.isCancelled();
    }

    private void unmount() {
        if (vehicle != null) vehicle.passengers.remove(this);
        vehicle = null;
    }

    // Riders and vehicle are let go without events.
    public void remove() {
        dead = true;
        for (Entity p : getPassengers()) p.unmount();
        unmount();
    }
}
