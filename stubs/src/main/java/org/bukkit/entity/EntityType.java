// Stand-in for Bukkit's EntityType: the types in use.
package org.bukkit.entity;

public enum EntityType {
    VILLAGER, ARMOR_STAND, PLAYER, DROPPED_ITEM
}
