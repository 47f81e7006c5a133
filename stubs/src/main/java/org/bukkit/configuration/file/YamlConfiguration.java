// Stand-in for Bukkit's YamlConfiguration: SnakeYAML; objects as maps naming their class under "==".
package org.bukkit.configuration.file;

import java.io.*;
import java.util.*;
import java.util.function.Function;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.yaml.snakeyaml.*;
import org.yaml.snakeyaml.constructor.SafeConstructor;

public class YamlConfiguration extends FileConfiguration {
    // Empty when the file is missing or broken.
    public static YamlConfiguration loadConfiguration(File f) {
        YamlConfiguration c = new YamlConfiguration();
        try {
            c.load(f);
        } catch (IOException | InvalidConfigurationException e) {
            if (f.exists()) System.err.println("Cannot load " + f + ": " + e);
        }
        return c;
    }

    public String saveToString() {
        DumperOptions o = new DumperOptions();
        o.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        String s = new Yaml(o).dump(out(map));
        return s.equals("{}\n") ? "" : s;
    }

    @SuppressWarnings("unchecked")
    public void loadFromString(String s) throws InvalidConfigurationException {
        try {
            Object m = in(new Yaml(new SafeConstructor()).load(s));
            if (m != null && !(m instanceof Map)) throw new InvalidConfigurationException("Top level is not a Map.");
            map = m == null ? new LinkedHashMap<>() : (Map<String, Object>) m;
        } catch (RuntimeException e) {
            throw new InvalidConfigurationException(e);
        }
    }

    // Maps with "==" become objects.
    private static Object in(Object v) {
        if (v instanceof List) return each((List<?>) v, YamlConfiguration::in);
        if (!(v instanceof Map)) return v;
        Map<String, Object> r = new LinkedHashMap<>();
        ((Map<?, ?>) v).forEach((k, o) -> r.put(String.valueOf(k), in(o)));
        Object c = r.get("==");
        if (c == null) return r;
        try {
            // Only a static deserialize(Map), found by full class name, is tried here; Bukkit also
            // takes registered aliases, a static valueOf(Map) or a constructor taking a Map.
            return Class.forName(c.toString()).getMethod("deserialize", Map.class).invoke(null, r);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot deserialize " + c, e);
        }
    }

    // Objects become maps, arrays lists.
    private static Object out(Object v) {
        Map<String, Object> m = new LinkedHashMap<>();
        if (v instanceof ConfigurationSerializable) {
            m.put("==", v.getClass().getName());
            v = ((ConfigurationSerializable) v).serialize();
        }
        if (v instanceof Map) {
            ((Map<?, ?>) v).forEach((k, o) -> m.put(String.valueOf(k), out(o)));
            return m;
        }
        if (v instanceof Object[]) v = Arrays.asList((Object[]) v);
        return v instanceof Collection ? each((Collection<?>) v, YamlConfiguration::out) : v;
    }

    private static List<Object> each(Collection<?> c, Function<Object, Object> f) {
        List<Object> r = new ArrayList<>();
        for (Object o : c) r.add(f.apply(o));
        return r;
    }
}
