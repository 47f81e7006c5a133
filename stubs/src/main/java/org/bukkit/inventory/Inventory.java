// Stand-in for Bukkit's Inventory; its slots hold live stacks.
package org.bukkit.inventory;

import java.util.*;
import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;

public class Inventory {
    private ItemStack[] items;
    private InventoryHolder holder;
    final String title;
    private List<HumanEntity> viewers = new ArrayList<>();

    public Inventory(InventoryHolder holder, int size, String title) {
        this.holder = holder;
        this.title = title;
        items = new ItemStack[size];
    }

    public int getSize() { return items.length; }
    public InventoryHolder getHolder() { return holder; }
    public List<HumanEntity> getViewers() { return viewers; } // live; open views with this on top
    // Stores a copy; null or air empties the slot.
    public void setItem(int i, ItemStack s) { items[i] = s == null || s.getType() == Material.AIR ? null : s.clone(); }
    public void clear() { Arrays.fill(items, null); }
    public ItemStack[] getStorageContents() { return getContents(); }

    // A stack whose amount fell to 0 leaves the slot.
    public ItemStack getItem(int i) {
        if (items[i] != null && items[i].getAmount() <= 0) items[i] = null;
        return items[i];
    }

    // Fills similar stacks, then empty slots; returns the leftovers.
    public HashMap<Integer, ItemStack> addItem(ItemStack... add) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int n = 0; n < add.length; n++) {
            ItemStack s = add[n].clone();
            for (int pass = 0; pass < 2; pass++)
                for (int i = 0; i < items.length && s.getAmount() > 0; i++) {
                    ItemStack o = getItem(i);
                    if (pass == 1 && o == null) (o = items[i] = s.clone()).setAmount(0);
                    if (o == null || !o.isSimilar(s)) continue;
                    int k = Math.max(0, Math.min(s.getAmount(), o.getMaxStackSize() - o.getAmount()));
                    o.setAmount(o.getAmount() + k);
                    s.setAmount(s.getAmount() - k);
                }
            if (s.getAmount() > 0) left.put(n, s);
        }
        return left;
    }

    // Every stack equal to it: similar, same amount.
    public void remove(ItemStack s) {
        for (int i = 0; i < items.length; i++) if (s.equals(getItem(i))) items[i] = null;
    }

    public int firstEmpty() {
        for (int i = 0; i < items.length; i++) if (getItem(i) == null) return i;
        return -1;
    }

    // The live stacks, null for empty slots.
    public ItemStack[] getContents() {
        ItemStack[] r = new ItemStack[items.length];
        for (int i = 0; i < r.length; i++) r[i] = getItem(i);
        return r;
    }

    public void setStorageContents(ItemStack[] c) {
        for (int i = 0; i < items.length; i++) setItem(i, i < c.length ? c[i] : null);
    }
}
