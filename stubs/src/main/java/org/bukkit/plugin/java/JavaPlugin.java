// Stand-in for Bukkit's JavaPlugin, set up by the stand-in server.
package org.bukkit.plugin.java;

import java.io.*;
import java.nio.file.*;
import java.util.*;
import org.bukkit.*;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.*;
import org.bukkit.plugin.*;

public abstract class JavaPlugin implements Plugin {
    // Stand-in only: set by the server before it constructs a plug-in, for its field initializers.
    public static PluginDescriptionFile pending;
    private Server server = Bukkit.getServer();
    private PluginDescriptionFile description = pending;
    private File dataFolder = new File(server.getWorldContainer(), "plugins/" + description.getName());
    private Map<String, PluginCommand> commands = new HashMap<>();
    private FileConfiguration config;

    public JavaPlugin() {
        description.getCommands().forEach((name, c) -> {
            PluginCommand pc = new PluginCommand(name);
            Object a = c.get("aliases");
            if (c.get("usage") != null) pc.setUsage(c.get("usage").toString());
            for (Object k : a instanceof List ? (List<?>) a : Arrays.asList(name, a)) if (k != null) commands.put(k.toString().toLowerCase(), pc);
            commands.put(name.toLowerCase(), pc);
        });
    }

    public String getName() { return description.getName(); }
    public PluginDescriptionFile getDescription() { return description; }
    public File getDataFolder() { return dataFolder; }
    public Server getServer() { return server; }
    public boolean isEnabled() { return server.getPluginManager().isPluginEnabled(this); }
    public void onEnable() { }
    public void onDisable() { }
    public PluginCommand getCommand(String name) { return commands.get(name.toLowerCase()); }
    public InputStream getResource(String name) { return getClass().getClassLoader().getResourceAsStream(name); }
    // No defaults from the jar.
    public void reloadConfig() { config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml")); }

    public FileConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    public void saveConfig() {
        try {
            getConfig().save(new File(dataFolder, "config.yml"));
        } catch (IOException e) {
            // Bukkit logs a failed save and goes on; this stub throws instead.
            throw new UncheckedIOException(e);
        }
    }

    // An existing file stays unless replace is true.
    public void saveResource(String path, boolean replace) {
        File out = new File(dataFolder, path);
        try (InputStream in = getResource(path)) {
            if (in == null) throw new IllegalArgumentException("No resource " + path);
            out.getParentFile().mkdirs();
            if (replace || !out.exists()) Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
