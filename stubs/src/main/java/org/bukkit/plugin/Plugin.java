// Stand-in for Bukkit's Plugin.
package org.bukkit.plugin;

import java.io.File;

/**
 * Bukkit's Plugin declares many more methods.
 */
public interface Plugin {
    String getName();

    PluginDescriptionFile getDescription();

    File getDataFolder();

    boolean isEnabled();

    void onEnable();

    void onDisable();
}
