// Stand-in for Bukkit's RegisteredServiceProvider.
package org.bukkit.plugin;

public class RegisteredServiceProvider<T> {
    private T provider;
    final ServicePriority priority;

    /**
     * Bukkit's constructor also takes the service class and plug-in.
     */
    public RegisteredServiceProvider(T provider, ServicePriority priority) {
        this.provider = provider;
        this.priority = priority;
    }

    public T getProvider() { return provider; }
}
