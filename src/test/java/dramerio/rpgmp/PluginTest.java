/*
 * Sets up the shared server for each test: a TestServer is built in a fresh JUnit temporary
 * folder, and Vault is added before the plug-in is enabled. After the test, the server is disabled
 * only while plugin is still enabled, so tests that restart must store the new instance in plugin.
 */
package dramerio.rpgmp;

import java.io.File;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.TestServer;

/**
 * A stand-in server with Vault and the plug-in enabled, for each test.
 */
abstract class PluginTest {

    @TempDir
    File dir;
    TestServer server;
    JavaPlugin plugin;

    @BeforeEach
    void enable() {
        server = new TestServer(dir);
        server.addVault();
        plugin = server.enable();
    }

    @AfterEach
    void disable() {
        if (plugin.isEnabled()) {
            server.disable();
        }
    }

    File dataFile(String name) {
        return new File(plugin.getDataFolder(), name);
    }

    Player admin(String name) {
        Player p = server.join(name);
        p.setOp(true);
        return p;
    }

    static String last(Player p) {
        List<String> m = p.getMessages();
        // Gives "" when nothing was sent; otherwise the newest message with colour codes and
        // surrounding spaces removed.
        return m.isEmpty() ? "" : ChatColor.stripColor(m.get(m.size() - 1)).trim();
    }

    static long told(Player p, String text) {
        return p.getMessages().stream().filter(m -> ChatColor.stripColor(m).contains(text)).count();
    }
}
