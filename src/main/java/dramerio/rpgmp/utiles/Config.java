/*
 * Binds a YAML configuration to one file in the plugin's data folder. If the file is missing, the
 * constructor copies a bundled default of the same name. It then loads the file, or writes an
 * empty one, and save() writes the in-memory state back.
 */
package dramerio.rpgmp.utiles;

import java.io.File;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Un archivo <name>.yml en la carpeta del plugin. Si falta, se copia el del jar o se crea vacío.
 */
public class Config extends YamlConfiguration {

    private final File file;

    public Config(JavaPlugin plugin, String name) {
        file = new File(plugin.getDataFolder(), name + ".yml");
        if (!file.exists() && plugin.getResource(name + ".yml") != null) {
            plugin.saveResource(name + ".yml", false);
        }
        try {
            if (file.exists()) {
                load(file);
            } else {
                save(file);
            }
        } catch (IOException | InvalidConfigurationException e) {
            Bukkit.getConsoleSender().sendMessage(Mensajes.ChatOnColor("&4[&6RPG Marketplace&4] &8>> &cError loading " + file.getName()));
        }
    }

    public void save() {
        try {
            save(file);
        } catch (IOException e) {
            Bukkit.getConsoleSender().sendMessage(Mensajes.ChatOnColor("&4[&6RPG Marketplace&4] &8>> &cError saving " + file.getName()));
        }
    }
}
