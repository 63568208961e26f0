package org.bukkit;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for the Bukkit server's console: loads the plug-in that plugin.yml names, enables it,
 * then plays the server's part for each line of standard input until "stop":
 * join|move NAME WORLD X Y Z [YAW PITCH], perm NAME PERMISSION, [NAME] /COMMAND ARGS...,
 * damage NAME CAUSE, tick [N].
 */
public class Console {

    public static void main(String[] args) throws Exception {
        Server server = new Server();
        Bukkit.setServer(server);
        Map<String, Object> description = new Yaml().load(Console.class.getResourceAsStream("/plugin.yml"));
        Map<?, ?> commands = (Map<?, ?>) description.get("commands");
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        server.getPluginManager().plugins.put((String) description.get("name"), plugin);
        plugin.onEnable();
        Map<String, Player> players = new HashMap<>();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            String[] words = line.trim().split("\\s+");
            try {
                switch (words[0]) {
                    case "":
                        break;
                    case "join":
                    case "move":
                        Player player = words[0].equals("join") ? new Player(words[1]) : players.get(words[1]);
                        player.location = new Location(server.worlds.computeIfAbsent(words[2], World::new),
                                Double.parseDouble(words[3]), Double.parseDouble(words[4]), Double.parseDouble(words[5]),
                                words.length > 7 ? Float.parseFloat(words[6]) : 0, words.length > 7 ? Float.parseFloat(words[7]) : 0);
                        players.put(words[1], player);
                        if (words[0].equals("join"))
                            server.getPluginManager().callEvent(new PlayerJoinEvent(player));
                        break;
                    case "perm":
                        server.permissions.computeIfAbsent(words[1], name -> new HashSet<>()).add(words[2]);
                        break;
                    case "damage":
                        EntityDamageEvent event = new EntityDamageEvent(players.get(words[1]), EntityDamageEvent.DamageCause.valueOf(words[2]));
                        server.getPluginManager().callEvent(event);
                        System.out.println("damage " + (event.isCancelled() ? "cancelled" : "not cancelled"));
                        break;
                    case "tick":
                        for (int i = words.length > 1 ? Integer.parseInt(words[1]) : 1; i > 0; i--)
                            for (BooleanSupplier task : server.tasks.toArray(new BooleanSupplier[0]))
                                if (!task.getAsBoolean())
                                    server.tasks.remove(task);
                        break;
                    default:
                        int at = words[0].startsWith("/") ? 0 : 1;
                        CommandSender sender = at == 0 ? server.getConsoleSender() : players.get(words[0]);
                        String label = words[at].substring(1);
                        // The command's return value is dropped, where Bukkit sends the plugin.yml
                        // usage text when onCommand gives false; the command's permission key is
                        // not checked either.
                        if (words[at].startsWith("/") && commands.containsKey(label))
                            plugin.onCommand(sender, new Command(label), label, Arrays.copyOfRange(words, at + 1, words.length));
                        else
                            sender.sendMessage("Unknown command");
                }
            } catch (RuntimeException e) {
                // The line and exception are printed and the loop goes on, where Bukkit tells the
                // sender an internal error occurred.
                System.out.println(line + ": " + e);
            }
        }
        plugin.onDisable();
    }
}
