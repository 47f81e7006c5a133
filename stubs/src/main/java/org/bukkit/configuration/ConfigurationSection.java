// Stand-in for Bukkit's ConfigurationSection: a view of nested maps, by dotted path.
package org.bukkit.configuration;

import java.util.*;

@SuppressWarnings("unchecked")
public class ConfigurationSection {
    protected Map<String, Object> map;

    public ConfigurationSection() { this(new LinkedHashMap<>()); }

    protected ConfigurationSection(Map<String, Object> map) { this.map = map; }

    public Object get(String path) { return get(path, null); }
    public boolean contains(String path) { return get(path) != null; }
    public ConfigurationSection getConfigurationSection(String path) { return as(path, ConfigurationSection.class, null); }
    /**
     * A section gives null here, while Bukkit's getString returns the toString of any non-null
     * value, a section included.
     */
    public String getString(String path) { return contains(path) && !(get(path) instanceof ConfigurationSection) ? get(path).toString() : null; }
    public int getInt(String path) { return as(path, Number.class, 0).intValue(); }
    public double getDouble(String path) { return as(path, Number.class, 0).doubleValue(); }
    public boolean getBoolean(String path) { return getBoolean(path, false); }
    public boolean getBoolean(String path, boolean def) { return as(path, Boolean.class, def); }
    public List<?> getList(String path) { return as(path, List.class, null); } // an array is no List
    private <T> T as(String path, Class<T> c, T def) { return c.isInstance(get(path)) ? c.cast(get(path)) : def; }

    public Object get(String path, Object def) {
        int i = path.indexOf('.');
        Object v = map.get(i < 0 ? path : path.substring(0, i));
        // Every Map read here becomes a section view, including a Map stored with set; Bukkit
        // returns such a Map as it was stored.
        if (v instanceof Map) v = new ConfigurationSection((Map<String, Object>) v);
        if (i < 0) return v == null ? def : v;
        return v instanceof ConfigurationSection ? ((ConfigurationSection) v).get(path.substring(i + 1), def) : def;
    }

    // Sections are made along the path; null removes the value.
    public void set(String path, Object value) {
        int i = path.indexOf('.');
        String k = i < 0 ? path : path.substring(0, i);
        if (value instanceof ConfigurationSection) value = ((ConfigurationSection) value).map;
        if (i < 0 && value == null) map.remove(k);
        else if (i < 0) map.put(k, value);
        else if (map.get(k) instanceof Map || value != null)
            new ConfigurationSection((Map<String, Object>) map.compute(k, (x, o) -> o instanceof Map ? o : new LinkedHashMap<>())).set(path.substring(i + 1), value);
    }

    public ConfigurationSection createSection(String path) {
        ConfigurationSection s = new ConfigurationSection();
        set(path, s);
        return s;
    }

    // Deep keys are dotted paths.
    public Set<String> getKeys(boolean deep) {
        Set<String> r = new LinkedHashSet<>();
        map.forEach((k, v) -> {
            r.add(k);
            if (deep && v instanceof Map) for (String s : new ConfigurationSection((Map<String, Object>) v).getKeys(true)) r.add(k + "." + s);
        });
        return r;
    }

    public List<String> getStringList(String path) {
        List<String> r = new ArrayList<>();
        // Characters are skipped here, while Bukkit also keeps them as strings.
        for (Object o : as(path, List.class, r)) if (o instanceof String || o instanceof Number || o instanceof Boolean) r.add(o.toString());
        return r;
    }

    public List<Integer> getIntegerList(String path) {
        List<Integer> r = new ArrayList<>();
        for (Object o : as(path, List.class, r)) if (o instanceof Number) r.add(((Number) o).intValue());
        return r;
    }
}
