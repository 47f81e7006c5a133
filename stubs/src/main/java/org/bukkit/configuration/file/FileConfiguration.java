// Stand-in for Bukkit's FileConfiguration, kept in a UTF-8 file.
package org.bukkit.configuration.file;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.bukkit.configuration.*;

public abstract class FileConfiguration extends ConfigurationSection {
    public abstract String saveToString();

    public abstract void loadFromString(String s) throws InvalidConfigurationException;

    public void save(File f) throws IOException {
        Files.createDirectories(f.getAbsoluteFile().getParentFile().toPath());
        Files.write(f.toPath(), saveToString().getBytes(StandardCharsets.UTF_8));
    }

    public void load(File f) throws IOException, InvalidConfigurationException {
        loadFromString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
    }
}
