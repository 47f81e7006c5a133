// Stand-in for Bukkit's ServicesManager.
package org.bukkit.plugin;

import java.util.*;

public class ServicesManager {
    private Map<Class<?>, RegisteredServiceProvider<?>> providers = new HashMap<>(); // highest priority wins

    public <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority) {
        // Keeps one provider per service, dropping the lower one; Bukkit keeps every registration.
        providers.merge(service, new RegisteredServiceProvider<>(provider, priority), (a, b) -> b.priority.compareTo(a.priority) > 0 ? b : a);
    }

    @SuppressWarnings("unchecked")
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) { return (RegisteredServiceProvider<T>) providers.get(service); }
}
