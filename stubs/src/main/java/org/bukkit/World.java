// Stand-in for Bukkit's World: flat, stone below y=64.
package org.bukkit;

import java.util.*;
import org.bukkit.block.Block;
import org.bukkit.entity.*;
import org.bukkit.inventory.ItemStack;

public class World {
    private String name;
    private Map<List<Integer>, Block> blocks = new HashMap<>(); // one object per place
    private List<Entity> entities = new ArrayList<>();

    public World(String name) { this.name = name; }

    public String getName() { return name; }
    /**
     * Blocks are made on first use and kept, so one place always gives the same object; Bukkit
     * makes a new Block object on each call.
     */
    public Block getBlockAt(int x, int y, int z) { return blocks.computeIfAbsent(Arrays.asList(x, y, z), k -> new Block(this, x, y, z)); }
    public Chunk getChunkAt(int x, int z) { return new Chunk(x, z); }
    public Chunk getChunkAt(Location l) { return getChunkAt(l.getBlockX() >> 4, l.getBlockZ() >> 4); }
    public Item dropItem(Location l, ItemStack item) { return add(new Item(l, item)); }

    public Entity spawnEntity(Location l, EntityType type) {
        if (type == EntityType.VILLAGER) return add(new Villager(l));
        if (type == EntityType.ARMOR_STAND) return add(new ArmorStand(l));
        throw new IllegalArgumentException("Cannot spawn " + type);
    }

    private <T extends Entity> T add(T e) {
        entities.add(e);
        return e;
    }

    // Online players here too.
    public List<Entity> getEntities() {
        entities.removeIf(e -> !e.isValid());
        List<Entity> r = new ArrayList<>(entities);
        for (Player p : Bukkit.getOnlinePlayers()) if (p.getWorld() == this) r.add(p);
        return r;
    }
}
