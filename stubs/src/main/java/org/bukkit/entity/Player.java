package org.bukkit.entity;

import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

/**
 * Stand-in for the Bukkit API: an online player. What it receives and each teleport are printed;
 * its permissions are the server's list under its name.
 */
public class Player implements CommandSender {
    private final String name;
    public Location location;

    public Player(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Location getLocation() {
        return location;
    }

    public World getWorld() {
        return location.getWorld();
    }

    public boolean hasPermission(String permission) {
        return Bukkit.getServer().permissions.getOrDefault(name, Set.of()).contains(permission);
    }

    public void sendMessage(String message) {
        System.out.println(name + ": " + message);
    }

    public void teleport(Location location) {
        System.out.println(name + " teleported to " + location);
        this.location = location;
    }
}
