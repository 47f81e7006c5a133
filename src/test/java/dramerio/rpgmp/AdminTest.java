/*
 * Exercises the admin side of the marketplace through simulated players and commands. It covers
 * the switch that disables market creation and editing the item list by clicking its view. It
 * checks how each mode decides what the price command accepts, and that list and mode persist
 * across reload and restart. It also checks that non-admins are refused the list commands. Titles
 * are compared after removing each § and the character after it.
 */
package dramerio.rpgmp;

import static org.junit.jupiter.api.Assertions.*;

import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import dramerio.rpgmp.managers.ManagerMP;

class AdminTest extends PluginTest {

    private void hold(Player p, Material m) {
        // Two items rather than one, so the list's stored single copy differs in amount from what
        // is held; matching still works through isSimilar.
        p.getInventory().setItemInMainHand(new ItemStack(m, 2));
    }

    /** The admin picks a mode by clicking its item in the mode view. */
    private void mode(Player op, int mode) {
        server.command(op, "marketplace mode");
        assertEquals("Market mode", op.getOpenInventory().getTitle().replaceAll("\u00a7.", ""));
        // The mode number doubles as the slot, since the mode view puts mode i in slot i.
        server.click(op, mode, ClickType.LEFT);
        op.closeInventory();
    }

    private boolean sells(Player p, Material m) {
        hold(p, m);
        server.command(p, "marketplace price 3");
        // A sale counts as accepted when the held stack has left the hand.
        return p.getInventory().getItemInMainHand().getType() == Material.AIR;
    }

    @Test
    void allowMarketCreationSwitchesOffAndOn() {
        Player op = admin("Op");
        Player ana = server.join("Ana");
        server.command(ana, "marketplace create");
        server.command(op, "marketplace allowmarketcreation");
        assertEquals(1, told(op, "Market creation has been disabled."));
        // Disabling creation also closes Ana's existing market and removes its chest block.
        assertFalse(ManagerMP.instance.containsPlayer(ana));
        assertEquals(Material.AIR, ana.getLocation().getBlock().getType());
        server.command(ana, "marketplace create");
        assertEquals("Markets are currently not available, contact an administrator.", last(ana));
        server.command(op, "marketplace allowmarketcreation");
        assertEquals(1, told(op, "Market creation has been enabled."));
        server.command(ana, "marketplace create");
        assertTrue(ManagerMP.instance.containsPlayer(ana));
    }

    @Test
    void itemListAddAndRemoveByClick() {
        Player op = admin("Op");
        server.command(op, "marketplace additem");
        assertEquals("You must hold an item in your hand.", last(op));
        hold(op, Material.DIAMOND);
        server.command(op, "marketplace additem");
        hold(op, Material.EMERALD);
        server.command(op, "marketplace additem");
        server.command(op, "marketplace itemlist");
        assertEquals("Item list", op.getOpenInventory().getTitle().replaceAll("\u00a7.", ""));
        assertEquals(Material.DIAMOND, op.getOpenInventory().getTopInventory().getItem(0).getType());
        // The click is cancelled so the admin cannot take the item out, yet it still removes list
        // entry 0.
        assertTrue(server.click(op, 0, ClickType.LEFT).isCancelled());
        // Slot 1 still maps to the emerald because removal leaves a gap instead of shifting the
        // list.
        server.click(op, 1, ClickType.LEFT);
        assertNull(op.getOpenInventory().getTopInventory().getItem(0));
        assertNull(op.getOpenInventory().getTopInventory().getItem(1));
        RPGMarketplace.instance.getItemList().save();
        // Gaps are filtered out on save, so two removals leave an empty Items list on disk.
        assertTrue(YamlConfiguration.loadConfiguration(dataFile("items.yml")).getList("Items").isEmpty());
    }

    @Test
    void modesDecideWhatMayBeSold() {
        Player op = admin("Op");
        hold(op, Material.DIAMOND);
        server.command(op, "marketplace additem");
        Player ana = server.join("Ana");
        server.command(ana, "marketplace create");

        mode(op, 1);
        assertFalse(sells(ana, Material.STONE));
        assertEquals("You can not sell Stone here.", last(ana));
        assertTrue(sells(ana, Material.DIAMOND));

        mode(op, 2);
        assertFalse(sells(ana, Material.DIAMOND));
        assertEquals("You can not sell Diamond here.", last(ana));
        // Config edits apply to the next message because texts are read live; %item% becomes the
        // item's name when present.
        plugin.getConfig().set("Lang.Msg_Not_Allowed_Item", "&cNot for sale: %item%");
        assertFalse(sells(ana, Material.DIAMOND));
        assertEquals("Not for sale: Diamond", last(ana));
        plugin.getConfig().set("Lang.Msg_Not_Allowed_Item", "&cNot for sale.");
        assertFalse(sells(ana, Material.DIAMOND));
        assertEquals("Not for sale.", last(ana));
        assertTrue(sells(ana, Material.STONE));

        mode(op, 0);
        assertTrue(sells(ana, Material.DIAMOND));
        server.command(op, "marketplace mode");
        // Slot 5 has no mode, so mode 0 stays and any item still sells.
        server.click(op, 5, ClickType.LEFT);
        assertTrue(sells(ana, Material.APPLE));
    }

    @Test
    void listAndModeSurviveReloadAndRestart() {
        Player op = admin("Op");
        hold(op, Material.DIAMOND);
        server.command(op, "marketplace additem");
        mode(op, 1);
        server.command(op, "marketplace reload");
        assertEquals("Configuration reloaded.", last(op));
        Player ana = server.join("Ana");
        server.command(ana, "marketplace create");
        assertFalse(sells(ana, Material.STONE));
        // Disable and enable rebuild the plugin, so the mode and list seen afterwards come from
        // items.yml.
        server.disable();
        plugin = server.enable();
        server.join("Ana");
        server.command(ana, "marketplace create");
        assertFalse(sells(ana, Material.STONE));
        assertTrue(sells(ana, Material.DIAMOND));
    }

    @Test
    void onlyAdminsManageTheList() {
        Player ana = server.join("Ana");
        hold(ana, Material.DIAMOND);
        for (String sub : new String[] {"itemlist", "additem"}) {
            server.command(ana, "marketplace " + sub);
            // sub is the failure message, naming which subcommand let a non-admin through.
            assertEquals("You do not have permission to do that.", last(ana), sub);
        }
        assertNotEquals("Item list", ana.getOpenInventory().getTitle().replaceAll("\u00a7.", ""));
    }
}
