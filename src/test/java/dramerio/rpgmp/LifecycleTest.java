/*
 * Checks how the plug-in starts and stops and its basic user-facing behaviour: files and defaults
 * written on enable, refusal to run without Vault, markets closed on disable, tab completion that
 * follows permissions, upgrade of an old config, reload, help text and price input checks. Each
 * test starts from the server that PluginTest enables with Vault. Tests that disable or re-enable
 * store the new instance in plugin, because the shared after-each step only disables the server
 * while that field's plug-in is still enabled.
 */
package dramerio.rpgmp;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import dramerio.rpgmp.utiles.Mensajes;
import standin.TestServer;

class LifecycleTest extends PluginTest {

    @Test
    void enablesWithVaultAndWritesItsFiles() {
        // The console must show both the Vault lookup succeeding and the update check failing;
        // only these substrings are checked, not their order.
        assertTrue(server.console().getMessages().stream().anyMatch(m -> m.contains("Found!")));
        assertTrue(server.console().getMessages().stream().anyMatch(m -> m.contains("Error while checking update.")));
        // Each expected file name is passed as the failure message, so a missing file is named in
        // the report.
        for (String f : Arrays.asList("config.yml", "regions.yml", "items.yml", "afk.yml")) {
            assertTrue(dataFile(f).exists(), f);
        }
        // The written config is read back from disk, so these are the defaults actually saved, not
        // an in-memory copy.
        YamlConfiguration conf = YamlConfiguration.loadConfiguration(dataFile("config.yml"));
        assertFalse(conf.getBoolean("Config.Set_Height"));
        assertEquals(2.2, conf.getDouble("Config.Holo_Name_Height"));
        assertEquals(0.2, conf.getDouble("Config.Holo_Ride_Height"));
        // bStats writes under plugins/bStats in the server folder, which is the test's temporary
        // directory.
        assertTrue(new File(dir, "plugins/bStats/config.yml").exists());
    }

    @Test
    void disablesItselfWithoutVault() {
        // The server with Vault from the set-up step is shut down first; a second server without
        // Vault is then built in its own subfolder, so it starts with no data files.
        server.disable();
        TestServer sinVault = new TestServer(new File(dir, "other"));
        // Stored in plugin so the after-each step sees a disabled plug-in and skips a second
        // disable.
        plugin = sinVault.enable();
        assertFalse(plugin.isEnabled());
        assertTrue(sinVault.console().getMessages().stream().anyMatch(m -> m.contains("Disabled due to no dependency found!")));
        Player p = sinVault.join("Ana");
        sinVault.command(p, "marketplace help");
        // Zero lines containing the help title shows that the disabled plug-in answered nothing.
        assertEquals(0, told(p, "RPG Marketplace"));
    }

    @Test
    void disablingClosesTheMarkets() {
        Player ana = server.join("Ana");
        server.command(ana, "marketplace create");
        ana.getInventory().setItemInMainHand(new ItemStack(Material.DIAMOND, 3));
        server.command(ana, "marketplace price 5");
        // Disabling while Ana's market holds 3 diamonds must remove the chest at her feet and put
        // the stack back in her first slot.
        server.disable();
        assertEquals(Material.AIR, ana.getLocation().getBlock().getType());
        assertEquals(new ItemStack(Material.DIAMOND, 3), ana.getInventory().getItem(0));
        assertTrue(server.console().getMessages().stream().anyMatch(m -> m.contains("Disabled!")));
    }

    @Test
    void tabCompletionFollowsPermissions() {
        Player ana = server.join("Ana");
        // The list is compared in order, and a default player gets none of the admin subcommands.
        assertEquals(Arrays.asList("create", "open", "price", "name", "priceall", "afk", "help"), server.tabComplete(ana, "marketplace "));
        assertEquals(Arrays.asList("<cost>"), server.tabComplete(ana, "marketplace price "));
        assertEquals(Arrays.asList("help"), server.tabComplete(ana, "marketplaceregion "));
        // Revoking the create permission must drop create from the suggestions; the other entries
        // are not checked again.
        ana.setPermission("rpgmarketplace.create", false);
        assertFalse(server.tabComplete(ana, "marketplace ").contains("create"));
        Player op = admin("Op");
        // An op also sees the admin subcommands; containsAll ignores their order and position.
        assertTrue(server.tabComplete(op, "marketplace ").containsAll(Arrays.asList("itemlist", "fcloseall", "reload")));
        assertEquals(8, server.tabComplete(op, "marketplaceregion ").size());
        // After check, the only suggestion is the name placeholder.
        assertEquals(Arrays.asList("<name>"), server.tabComplete(op, "marketplaceregion check "));
    }

    @Test
    void oldConfigGetsTheNewKeys() throws Exception {
        // The plug-in is disabled before the edit, so the changed file is what the next enable
        // reads.
        server.disable();
        File conf = dataFile("config.yml");
        List<String> lines = Files.readAllLines(conf.toPath(), StandardCharsets.UTF_8);
        // Removing two keys and rewording a message imitates a config written before those keys
        // existed.
        lines.removeIf(l -> l.contains("Default_AFK_Shop_Name") || l.contains("Translatable_Item_Color"));
        lines.replaceAll(l -> l.contains("Msg_Not_Allowed_Item") ? "  Msg_Not_Allowed_Item: Cannot sell this item" : l);
        Files.write(conf.toPath(), lines, StandardCharsets.UTF_8);
        plugin = server.enable();
        YamlConfiguration read = YamlConfiguration.loadConfiguration(conf);
        // The removed keys must come back with their defaults, and the reworded message must come
        // back with the item placeholder in place of its last word.
        assertEquals("&5Market of %player% &7| &lAFK", read.getString("Lang.Default_AFK_Shop_Name"));
        assertEquals("Cannot sell this %item%", read.getString("Lang.Msg_Not_Allowed_Item"));
        assertEquals("&f", read.getString("Lang.Translatable_Item_Color"));
    }

    @Test
    void reloadShowsAMessageEditedOnDisk() throws Exception {
        Player op = admin("Op");
        File conf = dataFile("config.yml");
        String text = new String(Files.readAllBytes(conf.toPath()), StandardCharsets.UTF_8);
        // The file is edited while the plug-in runs, so only the reload command can bring the new
        // text into chat.
        Files.write(conf.toPath(), text.replace("Configuration reloaded.", "Recargado!").getBytes(StandardCharsets.UTF_8));
        server.command(op, "marketplace reload");
        assertEquals("Recargado!", last(op));
    }

    @Test
    void helpIsCentredAndUnknownGetsMsgHelp() {
        Player ana = server.join("Ana");
        server.command(ana, "marketplace help");
        // get() fails the test if no help line contains the title.
        String title = ana.getMessages().stream().filter(m -> m.contains("RPG Marketplace")).findFirst().get();
        // The title must begin with twenty spaces, which is the centring check.
        assertTrue(title.startsWith("                    "), title);
        assertFalse(title.contains("!"));
        // Help lines are compared after colour codes are translated, so the yellow prefix must
        // match exactly.
        assertTrue(ana.getMessages().stream().anyMatch(m -> m.startsWith(Mensajes.ChatOnColor("&e/marketplace create"))));
        // A bare command, an unknown subcommand and price with no amount must all give the same
        // hint; messages are cleared each time so last reads only this reply.
        for (String line : Arrays.asList("marketplace", "marketplace bogus", "marketplace price")) {
            ana.getMessages().clear();
            server.command(ana, line);
            assertEquals("Unknown command. Type /marketplace help", last(ana), line);
        }
    }

    @Test
    void priceInputAndVersionRules() {
        // Only these three numbers are checked: 18 and 116 give true, and 117 gives false.
        assertTrue(Mensajes.isNewerVersion(116));
        assertTrue(Mensajes.isNewerVersion(18));
        assertFalse(Mensajes.isNewerVersion(117));
        Player ana = server.join("Ana");
        server.command(ana, "marketplace create");
        // Ana's hand is empty here, yet a decimal or negative price still gets the price message,
        // so the amount is checked before the held item.
        for (String bad : Arrays.asList("2.5", "-3")) {
            ana.getMessages().clear();
            server.command(ana, "marketplace price " + bad);
            assertEquals("The price must be a whole positive number.", last(ana), bad);
        }
        // A valid whole price with nothing held gets past the amount check and reaches the hand
        // check.
        server.command(ana, "marketplace price 10");
        assertEquals("You must hold an item in your hand.", last(ana));
    }
}
