// Stand-in for Bukkit's PlayerInventory: 36 slots, hotbar 0-8, slot 0 held.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;

public class PlayerInventory extends Inventory {
    public PlayerInventory(HumanEntity owner) { super(owner, 36, "Inventory"); }

    public void setItemInMainHand(ItemStack s) { setItem(0, s); }

    // The live stack, or new air.
    public ItemStack getItemInMainHand() {
        ItemStack s = getItem(0);
        return s == null ? new ItemStack(Material.AIR) : s;
    }
}
