// Stand-in for Bukkit's Block: one object per place in a World.
package org.bukkit.block;

import org.bukkit.*;
import org.bukkit.block.data.*;

public class Block {
    private Location loc;
    private Material type;
    private BlockFace facing = BlockFace.NORTH;

    public Block(World world, int x, int y, int z) {
        loc = new Location(world, x, y, z);
        type = y < 64 ? Material.STONE : Material.AIR;
    }

    public Location getLocation() { return loc.clone(); }
    public Material getType() { return type; }
    public BlockData getBlockData() { return new Data(type, facing); } // a copy

    public void setType(Material m) {
        type = m;
        facing = BlockFace.NORTH;
    }

    public void setBlockData(BlockData d) {
        type = d.getMaterial();
        if (d instanceof Directional) facing = ((Directional) d).getFacing();
    }

    /**
     * Data for every material is Directional in this stub, unlike Bukkit, where only materials
     * with a facing give Directional data.
     */
    private static class Data implements Directional {
        private Material material;
        private BlockFace facing;

        Data(Material m, BlockFace f) {
            material = m;
            facing = f;
        }

        public Material getMaterial() { return material; }
        public BlockFace getFacing() { return facing; }
        public void setFacing(BlockFace f) { facing = f; }
    }
}
