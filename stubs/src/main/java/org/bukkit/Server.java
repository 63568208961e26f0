package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.bukkit.command.CommandSender;
import org.bukkit.plugin.PluginManager;

/**
 * Stand-in for the Bukkit API: the server's state. Permissions are kept by player name, so one
 * given before a join is in force at the join. A task answers false once it is done.
 */
public class Server {
    public final Map<String, World> worlds = new HashMap<>();
    public final Map<String, Set<String>> permissions = new HashMap<>();
    public final List<BooleanSupplier> tasks = new ArrayList<>();
    private final PluginManager pluginManager = new PluginManager();
    private final CommandSender console = message -> System.out.println(message);

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public World getWorld(String name) {
        return worlds.get(name);
    }
}
