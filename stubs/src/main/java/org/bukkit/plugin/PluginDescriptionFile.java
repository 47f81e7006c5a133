// Stand-in for Bukkit's PluginDescriptionFile, read from plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.*;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

public final class PluginDescriptionFile {
    private String name, version, main;
    private Map<String, Map<String, Object>> commands = new LinkedHashMap<>();
    final Map<String, String> permissions = new HashMap<>(); // lower case

    @SuppressWarnings("unchecked")
    public PluginDescriptionFile(InputStream in) {
        Map<String, Object> m = new Yaml(new SafeConstructor()).load(in);
        name = (String) m.get("name");
        version = String.valueOf(m.get("version"));
        main = (String) m.get("main");
        Map<String, Map<String, Object>> c = (Map<String, Map<String, Object>>) m.get("commands"),
                p = (Map<String, Map<String, Object>>) m.get("permissions");
        if (c != null) c.forEach((k, v) -> commands.put(k, v == null ? new HashMap<>() : v));
        // An entry lacking a default key stores "null" here; Bukkit then uses op.
        if (p != null) p.forEach((k, v) -> permissions.put(k.toLowerCase(), String.valueOf(v == null ? "op" : v.get("default")).toLowerCase()));
    }

    public String getName() { return name; }
    public String getVersion() { return version; }
    public String getMain() { return main; }
    public Map<String, Map<String, Object>> getCommands() { return commands; }
}
