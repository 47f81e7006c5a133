// Stand-in for Bukkit's ConfigurationSerializable; implementers also have a static deserialize(Map).
package org.bukkit.configuration.serialization;

import java.util.Map;

public interface ConfigurationSerializable {
    Map<String, Object> serialize();
}
