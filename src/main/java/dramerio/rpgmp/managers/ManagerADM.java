/*
 * Keeps the admin rules for which items may be sold: a mode number and a list of sample items.
 * Both are loaded from the items config and written back on every change. A separate in-memory
 * switch for market creation is never saved and starts true for each new instance. The list view
 * has 54 slots, with slot i holding list entry i. The mode view has 9 slots, with slot i showing
 * mode i. Clicked slots therefore map straight to list indexes and mode numbers.
 */
package dramerio.rpgmp.managers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import dramerio.rpgmp.RPGMarketplace;
import dramerio.rpgmp.utiles.Config;
import dramerio.rpgmp.utiles.Configuration;
import dramerio.rpgmp.utiles.Mensajes;

public class ManagerADM {

    public static ManagerADM instance;

    // Modo 0: cualquier item, 1: solo los de la lista, 2: ninguno de la lista.
    private static final String[] MODOS = {"&eMode 0 &7- any item", "&eMode 1 &7- only listed items", "&eMode 2 &7- listed items refused"};
    /**
     * Icon for the mode at the same index in MODOS; openModeView indexes both arrays up to
     * MODOS.length, so they must stay the same length.
     */
    private static final Material[] ICONOS = {Material.CHEST, Material.EMERALD, Material.BARRIER};

    private boolean allowCreateMarket = true;
    private int marketMode;
    private List<ItemStack> items;

    public ManagerADM() {
        instance = this;
        cargar();
    }

    // Lee la lista y el modo de items.yml.
    @SuppressWarnings("unchecked")
    private void cargar() {
        Config c = RPGMarketplace.instance.getItemList();
        marketMode = c.getInt("Mode");
        List<?> list = c.getList("Items");
        // The new ArrayList is a copy, so later edits never touch the config's own list; a missing
        // Items key gives an empty list.
        items = list == null ? new ArrayList<>() : new ArrayList<>((List<ItemStack>) list);
    }

    private void guardar() {
        Config c = RPGMarketplace.instance.getItemList();
        c.set("Mode", marketMode);
        // Gaps left by removeItemListFromConfig are dropped here, so the file only holds real
        // items.
        c.set("Items", items.stream().filter(Objects::nonNull).collect(Collectors.toList()));
        c.save();
    }

    public boolean isAllowCreateMarket() {
        return allowCreateMarket;
    }

    public void setAllowCreateMarket(boolean allowCreateMarket) {
        this.allowCreateMarket = allowCreateMarket;
    }

    public int getMarketMode() {
        return marketMode;
    }

    public boolean containsItem(ItemStack is) {
        // isSimilar ignores the stack amount, so a held stack of 2 matches a listed single item.
        return items.stream().anyMatch(i -> i != null && i.isSimilar(is));
    }

    // Cada item en el slot de su índice en la lista.
    public void openList(Player p) {
        // Compacting first realigns slot numbers with list indexes for the view about to open.
        items.removeIf(Objects::isNull);
        Inventory inv = Bukkit.createInventory(null, 54, Configuration.Default_Inv_Items_Name());
        for (int i = 0; i < items.size() && i < inv.getSize(); i++) {
            inv.setItem(i, items.get(i));
        }
        p.openInventory(inv);
    }

    @SuppressWarnings("deprecation")
    public void addItemToList(Player p, boolean mainHand) {
        ItemStack is = mainHand ? p.getInventory().getItemInMainHand() : p.getItemInHand();
        if (is == null || is.getType() == Material.AIR) {
            p.sendMessage(Configuration.Msg_Invalid_Item());
            return;
        }
        ItemStack item = is.clone();
        // The list keeps a single-item copy detached from the player's hand; adding the same item
        // twice stores it twice.
        item.setAmount(1);
        items.add(item);
        guardar();
        p.sendMessage(Mensajes.ChatOnColor("&2 Item added to the list."));
    }

    // Se deja un hueco para que los slots de la vista abierta sigan coincidiendo con la lista.
    public void removeItemListFromConfig(Player p, int index) {
        // index must be a current list position. Removing slot 0 of [diamond, emerald] leaves
        // [null, emerald], so a later click on slot 1 still hits the emerald.
        items.set(index, null);
        guardar();
        p.sendMessage(Mensajes.ChatOnColor("&2 Item removed from the list."));
    }

    public void openModeView(Player p) {
        Inventory inv = Bukkit.createInventory(null, 9, Configuration.Default_Inv_Mode_Name());
        for (int i = 0; i < MODOS.length; i++) {
            ItemStack is = new ItemStack(ICONOS[i]);
            ItemMeta im = is.getItemMeta();
            im.setDisplayName(Mensajes.ChatOnColor(MODOS[i]));
            is.setItemMeta(im);
            inv.setItem(i, is);
        }
        p.openInventory(inv);
    }

    public void changeMarketMode(int slot, Player p) {
        // Clicks outside slots 0 to 2 leave the mode unchanged.
        if (slot < 0 || slot >= MODOS.length)
            return;
        marketMode = slot;
        guardar();
        p.sendMessage(Mensajes.ChatOnColor("&2 Market mode set to: " + MODOS[slot]));
    }

    public void recargarConf(Player p) {
        cargar();
    }

    // Cierra las vistas de lista y de modo abiertas.
    public void closeServerMakets() {
        String lista = Mensajes.NoChatOnColor(Configuration.Default_Inv_Items_Name());
        String modo = Mensajes.NoChatOnColor(Configuration.Default_Inv_Mode_Name());
        for (Player p : Bukkit.getOnlinePlayers()) {
            String titulo = Mensajes.NoChatOnColor(p.getOpenInventory().getTitle());
            if (titulo.equals(lista) || titulo.equals(modo))
                p.closeInventory();
        }
    }
}
