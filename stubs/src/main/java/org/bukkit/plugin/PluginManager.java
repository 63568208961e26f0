package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the Bukkit API: the loaded plug-ins by their plugin.yml name, and the listeners'
 * handlers, each called with every event of its parameter's type.
 */
public class PluginManager {
    public final Map<String, JavaPlugin> plugins = new HashMap<>();
    private final List<Consumer<Object>> handlers = new ArrayList<>();

    public JavaPlugin getPlugin(String name) {
        return plugins.get(name);
    }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        // Only public methods are scanned, where Bukkit also registers the listener's declared
        // non-public handlers.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                handlers.add(event -> {
                    if (!method.getParameterTypes()[0].isInstance(event))
                        return;
                    try {
                        method.invoke(listener, event);
                    } catch (ReflectiveOperationException e) {
                        throw new RuntimeException(e);
                    }
                });
            }
        }
    }

    public void callEvent(Object event) {
        for (Consumer<Object> handler : handlers)
            handler.accept(event);
    }
}
