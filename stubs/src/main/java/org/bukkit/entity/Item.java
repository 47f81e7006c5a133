// Stand-in for Bukkit's Item, a dropped stack.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

public class Item extends Entity {
    private ItemStack stack;

    public Item(Location loc, ItemStack stack) {
        super(loc);
        setItemStack(stack);
    }

    public ItemStack getItemStack() { return stack; }
    public void setItemStack(ItemStack s) { stack = s.clone(); }
}
