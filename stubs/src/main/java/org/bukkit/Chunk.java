// Stand-in for Bukkit's Chunk.
package org.bukkit;

public class Chunk {
    private int x, z;

    public Chunk(int x, int z) {
        this.x = x;
        this.z = z;
    }

    public int getX() { return x; }
    public int getZ() { return z; }
    public boolean isLoaded() { return true; } // getChunkAt loads it; nothing unloads
    public boolean load() { return true; }
}
