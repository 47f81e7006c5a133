// Stand-in for Bukkit's Material: the materials in use.
package org.bukkit;

public enum Material {
    AIR, CHEST, STONE, DIRT, GRASS_BLOCK, BARRIER, DIAMOND, EMERALD, GOLD_INGOT, PAPER, BOOK, APPLE;

    public boolean isBlock() { return ordinal() <= BARRIER.ordinal(); }
}
