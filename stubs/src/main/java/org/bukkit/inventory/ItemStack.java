// Stand-in for Bukkit's ItemStack.
package org.bukkit.inventory;

import java.util.*;
import org.bukkit.Material;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack implements ConfigurationSerializable {
    private Material type;
    private int amount;
    private ItemMeta meta; // null while empty

    public ItemStack(Material type) { this(type, 1); }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() { return type; }
    public int getAmount() { return amount; }
    public void setAmount(int a) { amount = a; }
    /**
     * Always 64 in this stub, while Bukkit gives each material its own limit, such as 16 or 1.
     */
    public int getMaxStackSize() { return 64; }
    // A copy, null for air.
    public ItemMeta getItemMeta() { return type == Material.AIR ? null : meta == null ? new ItemMeta() : meta.clone(); }
    public boolean isSimilar(ItemStack o) { return o != null && o.type == type && Objects.equals(o.meta, meta); }
    public boolean equals(Object o) { return o instanceof ItemStack && isSimilar((ItemStack) o) && ((ItemStack) o).amount == amount; }
    public int hashCode() { return Objects.hash(type, amount, meta); }

    public boolean setItemMeta(ItemMeta m) {
        meta = m == null || m.equals(new ItemMeta()) ? null : m.clone();
        return true;
    }

    public ItemStack clone() {
        ItemStack s = new ItemStack(type, amount);
        s.setItemMeta(meta);
        return s;
    }

    /**
     * Meta is written here as a plain map holding only name and lore, where Bukkit writes the
     * whole meta as its own serializable object.
     */
    public Map<String, Object> serialize() {
        Map<String, Object> m = new LinkedHashMap<>(), mm = new LinkedHashMap<>();
        m.put("type", type.name());
        if (amount != 1) m.put("amount", amount);
        if (meta == null) return m;
        if (meta.hasDisplayName()) mm.put("display-name", meta.getDisplayName());
        if (meta.hasLore()) mm.put("lore", meta.getLore());
        m.put("meta", mm);
        return m;
    }

    @SuppressWarnings("unchecked")
    public static ItemStack deserialize(Map<String, Object> m) {
        Object a = m.get("amount");
        ItemStack s = new ItemStack(Material.valueOf((String) m.get("type")), a == null ? 1 : ((Number) a).intValue());
        Map<String, Object> mm = (Map<String, Object>) m.get("meta");
        if (mm != null) {
            ItemMeta im = new ItemMeta();
            im.setDisplayName((String) mm.get("display-name"));
            im.setLore((List<String>) mm.get("lore"));
            s.setItemMeta(im);
        }
        return s;
    }
}
