package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Stand-in for the Bukkit API: a plug-in's main class. Its data folder is plugins/ and its
 * plugin.yml name, read once; config.yml there is read on first use.
 */
public abstract class JavaPlugin {
    private final File dataFolder = new File("plugins", YamlConfiguration.loadConfiguration(getResource("plugin.yml")).getString("name"));
    private FileConfiguration config;

    public void onEnable() {
    }

    public void onDisable() {
    }

    public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
        return false;
    }

    public InputStream getResource(String name) {
        return getClass().getClassLoader().getResourceAsStream(name);
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public FileConfiguration getConfig() {
        if (config == null)
            config = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "config.yml"));
        return config;
    }

    public void saveConfig() {
        try {
            getConfig().save(new File(getDataFolder(), "config.yml"));
        } catch (IOException e) {
            System.out.println("Could not save config.yml: " + e);
        }
    }
}
