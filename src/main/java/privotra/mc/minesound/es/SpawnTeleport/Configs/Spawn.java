/*
 * Keeps the stored spawn point in Spawn.yml through one static YamlConfiguration, loaded lazily by
 * getSpawn and replaced by reloadSpawn. Main writes the Spawn.world, x, y, z, yaw and pitch keys
 * into it and calls saveSpawn to persist them.
 */
package privotra.mc.minesound.es.SpawnTeleport.Configs;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

import privotra.mc.minesound.es.SpawnTeleport.Main;

public class Spawn {
    
    public static YamlConfiguration spawn = null;
    public static File spawnfile = null;
    Main main;
    
    public Spawn(Main plugin) {
        this.main = plugin;
    }
    
    public static void reloadSpawn() {
        // The file handle is created once and reused by later reloads and saves.
        if(spawnfile==null)
            spawnfile = new File(Bukkit.getPluginManager().getPlugin("SpawnTeleport").getDataFolder(),"Spawn.yml");
        
        // Each reload replaces the shared object, so references obtained earlier through getSpawn
        // keep the old contents.
        spawn = YamlConfiguration.loadConfiguration(spawnfile);
        
        InputStream defConfigStream = Bukkit.getPluginManager().getPlugin("SpawnTeleport").getResource("Spawn.yml");
        if(defConfigStream!=null) {
            YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
            // Defaults from the jar's Spawn.yml are attached only when the file on disk is absent
            // or empty.
            if(spawnfile==null||spawnfile.length() == 0)
                spawn.setDefaults(defConfig);
        }
    }
    
    public static FileConfiguration getSpawn() {
        // Lazy load: the first caller triggers reading from disk.
        if(spawn==null)
            reloadSpawn();
        
        return spawn;
    }
    
    public static void saveSpawn() {
        // Saving before any load is a no-op, because there is neither a tree nor a target file
        // yet.
        if(spawn==null||spawnfile==null)
            return;
        
        try {
            getSpawn().save(spawnfile);
        }catch(IOException ex) {
            // The error is printed to standard output, not rethrown, so callers cannot tell the
            // save failed.
            System.out.println("Spawn YML could not save!");
        }
        
    }
    
}
