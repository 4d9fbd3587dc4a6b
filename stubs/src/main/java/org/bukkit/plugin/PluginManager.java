/*
 * Stand-in for Bukkit's PluginManager: registered @EventHandler methods and disabling a plugin.
 */
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {
    private final Server server;
    private final List<Object[]> handlers = new ArrayList<>();

    public PluginManager(Server server) {
        this.server = server;
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are scanned, and the priority and ignoreCancelled of @EventHandler
        // are ignored, so handlers run in registration order; Bukkit also finds private handlers
        // and orders calls by priority.
        for (Method method : listener.getClass().getMethods())
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1)
                handlers.add(new Object[] {plugin, listener, method});
    }

    /** Calls every handler whose parameter accepts the event; a handler's exception is logged. */
    public void callEvent(Object event) {
        for (Object[] h : new ArrayList<>(handlers)) {
            Method method = (Method) h[2];
            if (!method.getParameterTypes()[0].isInstance(event))
                continue;
            try {
                method.invoke(h[1], event);
            } catch (InvocationTargetException e) {
                server.print("Could not pass event " + event.getClass().getSimpleName() + ": " + e.getCause());
                e.getCause().printStackTrace();
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public void disablePlugin(Plugin plugin) {
        handlers.removeIf(h -> h[0] == plugin);
        server.disablePlugin(plugin);
    }
}
