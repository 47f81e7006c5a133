// Stand-in for Bukkit's PluginManager.
package org.bukkit.plugin;

import java.lang.reflect.*;
import java.util.*;
import org.bukkit.event.*;

public class PluginManager {
    private List<Plugin> plugins = new ArrayList<>();
    private Set<Plugin> enabled = new HashSet<>();
    private List<Object[]> handlers = new ArrayList<>(); // {listener, method, plug-in}

    public Plugin[] getPlugins() { return plugins.toArray(new Plugin[0]); }
    public boolean isPluginEnabled(Plugin p) { return enabled.contains(p); }
    public Plugin getPlugin(String name) { return plugins.stream().filter(p -> p.getName().equals(name)).findFirst().orElse(null); }

    // Adds the plug-in if new; it is enabled before onEnable runs.
    public void enablePlugin(Plugin p) {
        if (!plugins.contains(p)) plugins.add(p);
        if (enabled.add(p)) run(p::onEnable, "Could not enable " + p.getName());
    }

    public void disablePlugin(Plugin p) {
        if (!enabled.remove(p)) return;
        // Handlers go before onDisable runs, and services stay registered; Bukkit unregisters both
        // after onDisable.
        handlers.removeIf(h -> h[2] == p);
        run(p::onDisable, "Could not disable " + p.getName());
    }

    // Public @EventHandler methods taking an event.
    public void registerEvents(Listener l, Plugin p) {
        // Only public methods count here; Bukkit also registers the listener class's own
        // non-public handlers.
        for (Method m : l.getClass().getMethods())
            if (m.isAnnotationPresent(EventHandler.class) && m.getParameterCount() == 1
                    && Event.class.isAssignableFrom(m.getParameterTypes()[0])) handlers.add(new Object[] {l, m, p});
    }

    // By priority; a failing handler is reported and the rest run.
    public void callEvent(Event e) {
        for (EventPriority priority : EventPriority.values())
            for (Object[] h : new ArrayList<>(handlers)) {
                Method m = (Method) h[1];
                EventHandler a = m.getAnnotation(EventHandler.class);
                if (a.priority() == priority && m.getParameterTypes()[0].isInstance(e)
                        && !(a.ignoreCancelled() && e instanceof Cancellable && e.isCancelled()))
                    run(() -> m.invoke(h[0], e), "Could not pass event " + e.getClass().getSimpleName() + " to " + ((Plugin) h[2]).getName());
            }
    }

    // Stand-in only: plugin.yml's default; unknown permissions are for operators.
    public boolean defaultPermission(String name, boolean op) {
        for (Plugin p : plugins) {
            String d = p.getDescription().permissions.get(name.toLowerCase());
            if (d != null) return d.equals("true") || !d.equals("false") && op != d.matches("not ?op|!op");
        }
        return op;
    }

    private interface Call { void run() throws Exception; }

    private static void run(Call c, String failure) {
        try {
            c.run();
        } catch (Throwable t) {
            System.err.println(failure);
            (t instanceof InvocationTargetException ? t.getCause() : t).printStackTrace();
        }
    }
}
