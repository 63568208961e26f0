/*
 * A Bukkit plugin that stores one global spawn point and one home per player name in the YAML
 * stores kept by Spawn and Homes. It teleports players there through /spawnteleport subcommands,
 * on join, and when they take void damage. onEnable registers this class as its own event listener
 * and writes any missing Config keys. A location is saved as six keys (world, x, y, z, yaw, pitch)
 * and rebuilt the same way wherever it is read. The join and void paths each check their own list
 * of banned worlds before acting.
 */
package privotra.mc.minesound.es.SpawnTeleport;

import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

import privotra.mc.minesound.es.SpawnTeleport.Configs.Homes;
import privotra.mc.minesound.es.SpawnTeleport.Configs.Spawn;

public class Main extends JavaPlugin implements Listener {
    /**
     * Each default is written only when its key is missing, so values an admin has edited survive
     * a restart.
     */
    public void onEnable() {
        Bukkit.getConsoleSender().sendMessage("§ePlugin de §aSpawnTeleport §ecreado por §bplugindev §2activado");
        // Registering this object is what makes alEntrar and alCaerAlVacio receive events.
        Bukkit.getServer().getPluginManager().registerEvents(this, this);
        if (this.getConfig().getString("Config.TeleportOnJoin") == null) {
            this.getConfig().set("Config.TeleportOnJoin", true);
            this.saveConfig();
        }
        if (this.getConfig().getString("Config.TeleportOnVoid") == null) {
            this.getConfig().set("Config.TeleportOnVoid", true);
            this.saveConfig();
        }
        if (this.getConfig().getString("Config.BannedWorldVoid") == null) {
            // Banned worlds are one comma-separated string of whole world names.
            this.getConfig().set("Config.BannedWorldVoid", "Lobby, spawn, test");
            this.saveConfig();
        }
        if (this.getConfig().getString("Config.BannedWorldSpawn") == null) {
            this.getConfig().set("Config.BannedWorldSpawn", "Lobby, spawn, test");
            this.saveConfig();
        }
    }

    public void onDisable() {
        Bukkit.getConsoleSender().sendMessage("§ePlugin de §aSpawnTeleport §ecreado por §bplugindev §4desactivado");
    }

    /**
     * Every path returns true, so Bukkit never falls back to printing the command's usage text.
     */
    public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String args[]) {
        // The sender is cast to Player below, so console and other senders are turned away here
        // first.
        if (!(sender instanceof Player)) {
            sender.sendMessage("§4This command is for players only!");
            return true;
        }
        Player p = (Player) sender;
        // Only this command name is handled, and any other name falls through to the final return.
        if (cmd.getName().equalsIgnoreCase("spawnteleport")) {
            // This permission gates every subcommand, so each subcommand needs it in addition to
            // its own permission.
            if (!p.hasPermission("spawnteleport.maincommand")) {
                p.sendMessage("§4No permissions!");
                return true;
            }
            if (args.length == 0) {
                p.sendMessage("§b----- §3§lSpawnTeleport §b-----");
                p.sendMessage("§a/spawnteleport setspawn §6- §eset global spawn");
                p.sendMessage("§a/spawnteleport spawn §6- §eteleport to globalspawn");
                p.sendMessage("§a/spawnteleport sethome §6- §eset home location");
                p.sendMessage("§a/spawnteleport home §6- §eteleport to home location");
                p.sendMessage("§b--------------------------");
                return true;
            }
            // Subcommands match case-insensitively, so "SetSpawn" works as well.
            if (args[0].equalsIgnoreCase("setspawn")) {
                if (!p.hasPermission("spawnteleport.setspawn")) {
                    p.sendMessage("§4No permissions!");
                    return true;
                }
                // Coordinates are stored as doubles and yaw and pitch as floats, and read back so.
                Spawn.getSpawn().set("Spawn.world", p.getLocation().getWorld().getName());
                Spawn.getSpawn().set("Spawn.x", p.getLocation().getX());
                Spawn.getSpawn().set("Spawn.y", p.getLocation().getY());
                Spawn.getSpawn().set("Spawn.z", p.getLocation().getZ());
                Spawn.getSpawn().set("Spawn.yaw", p.getLocation().getYaw());
                Spawn.getSpawn().set("Spawn.pitch", p.getLocation().getPitch());
                // Saving right away makes the new spawn survive a restart, and it overwrites any
                // previous spawn.
                Spawn.saveSpawn();
                p.sendMessage("§aSpawn set!");
                return true;
            } else if (args[0].equalsIgnoreCase("spawn")) {
                if (!p.hasPermission("spawnteleport.spawn")) {
                    p.sendMessage("§4No permissions!");
                    return true;
                }
                // Only the presence of the Spawn section is tested, so any coordinate missing from
                // it reads back as 0.0.
                if (Spawn.getSpawn().getConfigurationSection("Spawn") == null) {
                    p.sendMessage("§cFirst set spawn!");
                    return true;
                }
                World w = Bukkit.getServer().getWorld(Spawn.getSpawn().getString("Spawn.world"));
                double x = Spawn.getSpawn().getDouble("Spawn.x");
                double y = Spawn.getSpawn().getDouble("Spawn.y");
                double z = Spawn.getSpawn().getDouble("Spawn.z");
                // Yaw and pitch come back as doubles and are narrowed to the floats that Location
                // takes.
                float yaw = (float) Spawn.getSpawn().getDouble("Spawn.yaw");
                float pitch = (float) Spawn.getSpawn().getDouble("Spawn.pitch");
                p.teleport(new Location(w, x, y, z, yaw, pitch));
                p.sendMessage("§6Teleported to spawn!");
                return true;
            } else if (args[0].equalsIgnoreCase("sethome")) {
                if (!p.hasPermission("spawnteleport.sethome")) {
                    p.sendMessage("§4No permissions!");
                    return true;
                }
                // Homes are keyed by player name, so each name has exactly one home and a new
                // sethome replaces it.
                Homes.getHomes().set("Homes." + p.getName() + ".world", p.getWorld().getName());
                Homes.getHomes().set("Homes." + p.getName() + ".x", p.getLocation().getX());
                Homes.getHomes().set("Homes." + p.getName() + ".y", p.getLocation().getY());
                Homes.getHomes().set("Homes." + p.getName() + ".z", p.getLocation().getZ());
                Homes.getHomes().set("Homes." + p.getName() + ".yaw", p.getLocation().getYaw());
                Homes.getHomes().set("Homes." + p.getName() + ".pitch", p.getLocation().getPitch());
                Homes.saveHomes();
                p.sendMessage("§aHome seted!");
                return true;
            } else if (args[0].equalsIgnoreCase("home")) {
                if (!p.hasPermission("spawnteleport.home")) {
                    p.sendMessage("§4No permissions!");
                    return true;
                }
                // Only this player's own section is checked, so one player's home never serves
                // another.
                if (Homes.getHomes().getConfigurationSection("Homes." + p.getName()) == null) {
                    p.sendMessage("§cFirst set home!");
                    return true;
                }
                World w = Bukkit.getServer().getWorld(Homes.getHomes().getString("Homes." + p.getName() + ".world"));
                double x = Homes.getHomes().getDouble("Homes." + p.getName() + ".x");
                double y = Homes.getHomes().getDouble("Homes." + p.getName() + ".y");
                double z = Homes.getHomes().getDouble("Homes." + p.getName() + ".z");
                float yaw = (float) Homes.getHomes().getDouble("Homes." + p.getName() + ".yaw");
                float pitch = (float) Homes.getHomes().getDouble("Homes." + p.getName() + ".pitch");
                p.teleport(new Location(w, x, y, z, yaw, pitch));
                p.sendMessage("§6Teleported to home!");
                return true;
            } else {
                p.sendMessage("§cInvalid argument!");
                return true;
            }
        }
        return true;
    }     

    @EventHandler
    public void alEntrar(PlayerJoinEvent event) {
        Player p = event.getPlayer();
        // The join teleport can be switched off through Config.TeleportOnJoin.
        if (getConfig().getBoolean("Config.TeleportOnJoin")) {
            // With the default "Lobby, spawn, test", the split gives [Lobby, spawn, test], and a
            // player joining into world "spawn" matches exactly and is left in place, while
            // "Spawn" would not match.
            if (Arrays.asList(getConfig().getString("Config.BannedWorldSpawn").split("\\s*,\\s*")).contains(p.getWorld().getName())) {
                return;
            }
            Teleport(p);
        }
    }

    @EventHandler
    public void alCaerAlVacio(EntityDamageEvent event) {
        // Only void damage to players is handled, and every other damage event passes through
        // untouched.
        if (event.getEntity() instanceof Player && event.getCause() == EntityDamageEvent.DamageCause.VOID) {
            Player p = (Player) event.getEntity();
            if (getConfig().getBoolean("Config.TeleportOnVoid")) {
                // This uses the separate void list, so a world can be banned for one feature and
                // not the other.
                if (Arrays.asList(getConfig().getString("Config.BannedWorldVoid").split("\\s*,\\s*")).contains(p.getWorld().getName())) {
                    return;
                }
                // Without a stored spawn there is nowhere to move the player, so the damage stands.
                if (Spawn.getSpawn().getConfigurationSection("Spawn") == null) {
                    return;
                }
                // Cancelling before the teleport keeps the void damage from being applied to the
                // player.
                event.setCancelled(true);
                World w = Bukkit.getServer().getWorld(Spawn.getSpawn().getString("Spawn.world"));
                double x = Spawn.getSpawn().getDouble("Spawn.x");
                double y = Spawn.getSpawn().getDouble("Spawn.y");
                double z = Spawn.getSpawn().getDouble("Spawn.z");
                float yaw = (float) Spawn.getSpawn().getDouble("Spawn.yaw");
                float pitch = (float) Spawn.getSpawn().getDouble("Spawn.pitch");
                p.teleport(new Location(w, x, y, z, yaw, pitch));
            }
        }
    }

    /**
     * Used for the join teleport. When no spawn is stored, players allowed to set one get the
     * reminder five times and nobody is moved.
     */
    public void Teleport(Player p) {
        if (Spawn.getSpawn().getConfigurationSection("Spawn") == null) {
            if (p.hasPermission("spawnteleport.setspawn")) {
                for (int i = 0; i < 5; i++) {
                    p.sendMessage("§cPlease, use /spawnteleport setspawn to set spawn location");
                }
            }
            return;
        }
        World w = Bukkit.getServer().getWorld(Spawn.getSpawn().getString("Spawn.world"));
        double x = Spawn.getSpawn().getDouble("Spawn.x");
        double y = Spawn.getSpawn().getDouble("Spawn.y");
        double z = Spawn.getSpawn().getDouble("Spawn.z");
        float yaw = (float) Spawn.getSpawn().getDouble("Spawn.yaw");
        float pitch = (float) Spawn.getSpawn().getDouble("Spawn.pitch");
        // Repeats the teleport once per tick for 10 ticks
        BukkitRunnable task = new BukkitRunnable() {
            int time = 10;
            public void run() {
                // Trace: time starts at 10, the first run lowers it to 9 and teleports, and the
                // tenth run lowers it to 0, teleports and cancels, so the player is teleported
                // exactly ten times.
                time--;
                p.teleport(new Location(w, x, y, z, yaw, pitch));
                if (time == 0)
                    cancel();
            }
        };
        // A delay of 0 runs the first teleport on the next tick, and a period of 1 repeats it
        // every tick after that.
        task.runTaskTimer(this, 0L, 1L);
    }

}
