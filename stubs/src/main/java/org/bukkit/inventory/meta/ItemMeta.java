// Stand-in for Bukkit's ItemMeta: display name and lore.
package org.bukkit.inventory.meta;

import java.util.*;

/**
 * Holds only a display name and lore; Bukkit's ItemMeta is an interface with far more.
 */
public class ItemMeta {
    private String name;
    private List<String> lore; // never changed in place

    public String getDisplayName() { return name == null ? "" : name; }
    public void setDisplayName(String n) { name = n == null || n.isEmpty() ? null : n; }
    public boolean hasDisplayName() { return name != null; }
    public List<String> getLore() { return lore == null ? null : new ArrayList<>(lore); }
    public void setLore(List<String> l) { lore = l == null || l.isEmpty() ? null : new ArrayList<>(l); }
    public boolean hasLore() { return lore != null; }
    public int hashCode() { return Objects.hash(name, lore); }

    public ItemMeta clone() {
        ItemMeta m = new ItemMeta();
        m.name = name;
        m.lore = lore;
        return m;
    }

    public boolean equals(Object o) {
        return o instanceof ItemMeta && Objects.equals(name, ((ItemMeta) o).name) && Objects.equals(lore, ((ItemMeta) o).lore);
    }
}
