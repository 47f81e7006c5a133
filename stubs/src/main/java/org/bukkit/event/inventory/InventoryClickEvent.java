// Stand-in for Bukkit's InventoryClickEvent.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.*;
import org.bukkit.inventory.*;

public class InventoryClickEvent extends Event implements Cancellable {
    private InventoryView view;
    private int rawSlot, slot;
    private ClickType click;
    private ItemStack current;

    // Past the top: player slots 9-35, then 0-8.
    public InventoryClickEvent(InventoryView view, int rawSlot, ClickType click) {
        this.view = view;
        this.rawSlot = rawSlot;
        this.click = click;
        int i = rawSlot - view.getTopInventory().getSize();
        slot = i < 0 ? rawSlot : i < 27 ? i + 9 : i - 27;
        // Read once at construction, so later changes to the slot don't show; Bukkit reads the
        // view's slot on each call.
        current = (i < 0 ? view.getTopInventory() : view.getBottomInventory()).getItem(slot);
    }

    public HumanEntity getWhoClicked() { return view.getPlayer(); }
    public InventoryView getView() { return view; }
    public Inventory getInventory() { return view.getTopInventory(); }
    public int getSlot() { return slot; }
    public int getRawSlot() { return rawSlot; }
    public ItemStack getCurrentItem() { return current; }
    public ClickType getClick() { return click; }
}
