// Stand-in for Bukkit's HumanEntity.
package org.bukkit.entity;

import org.bukkit.*;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.*;

public class HumanEntity extends LivingEntity implements InventoryHolder {
    private String name;
    private PlayerInventory inventory = new PlayerInventory(this);
    private InventoryView crafting = new InventoryView(new Inventory(this, 5, "Crafting"), inventory, this); // nothing open
    private InventoryView view = crafting;
    private boolean op;

    public HumanEntity(Location loc, String name) {
        super(loc);
        this.name = name;
    }

    public String getName() { return name; }
    public PlayerInventory getInventory() { return inventory; }
    public InventoryView getOpenInventory() { return view; }
    /**
     * Always an empty stack in this stub; Bukkit gives what the player holds on the cursor.
     */
    public ItemStack getItemOnCursor() { return new ItemStack(Material.AIR); }
    @Deprecated
    public ItemStack getItemInHand() { return inventory.getItemInMainHand(); }
    public boolean isOp() { return op; }
    public void setOp(boolean b) { op = b; }

    public InventoryView openInventory(Inventory inv) {
        closeInventory();
        inv.getViewers().add(this);
        return view = new InventoryView(inv, inventory, this);
    }

    // The event sees the view still open.
    public void closeInventory() {
        if (view == crafting) return;
        Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(view));
        view.getTopInventory().getViewers().remove(this);
        view = crafting;
    }
}
