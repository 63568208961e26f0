/*
 * Loads Homes.yml from the plugin's data folder into one static YamlConfiguration that all callers
 * share. getHomes loads it on first use, reloadHomes rereads it from disk, and saveHomes writes
 * the in-memory tree back. Because the state is static, creating an instance is not needed for any
 * of this.
 */
package privotra.mc.minesound.es.SpawnTeleport.Configs;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

import privotra.mc.minesound.es.SpawnTeleport.Main;

public class Homes {
    
    public static YamlConfiguration homes = null;
    public static File homesfile = null;
    Main main;
    
    public Homes(Main plugin) {
        this.main = plugin;
    }
    
    public static void reloadHomes() {
        // The plugin must be registered under the name SpawnTeleport, or the getPlugin lookup
        // returns null and this line throws.
        if(homesfile==null)
            homesfile = new File(Bukkit.getPluginManager().getPlugin("SpawnTeleport").getDataFolder(),"Homes.yml");
        
        // A missing file yields an empty configuration here rather than an exception, so the first
        // sethome starts from nothing.
        homes = YamlConfiguration.loadConfiguration(homesfile);
        
        InputStream defConfigStream = Bukkit.getPluginManager().getPlugin("SpawnTeleport").getResource("Homes.yml");
        if(defConfigStream!=null) {
            YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
            // File.length() is 0 for a missing or empty file, so the bundled Homes.yml becomes the
            // fallback for reads only in that case.
            if(homesfile==null||homesfile.length() == 0)
                homes.setDefaults(defConfig);
        }
    }
    
    public static FileConfiguration getHomes() {
        if(homes==null)
            reloadHomes();
        
        return homes;
    }
    
    public static void saveHomes() {
        // If nothing was ever loaded there is nothing to write, so this returns without touching
        // the disk.
        if(homes==null||homesfile==null)
            return;
        
        try {
            getHomes().save(homesfile);
        }catch(IOException ex) {
            // A failed write is only printed to standard output, and the in-memory changes stay in
            // place.
            System.out.println("Homes YML could not save!");
        }
        
    }
    
}
