/*
 * Holds the warp data from Warps.yml in a static YamlConfiguration that getWarps loads on first
 * use and saveWarps writes back. reloadWarps rereads the file and attaches the jar's bundled
 * Warps.yml as defaults when the file on disk is empty.
 */
package privotra.mc.minesound.es.SpawnTeleport.Configs;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

import privotra.mc.minesound.es.SpawnTeleport.Main;

public class Warps {
    
    public static YamlConfiguration warps = null;
    public static File warpsfile = null;
    Main main;
    
    public Warps(Main plugin) {
        this.main = plugin;
    }
    
    public static void reloadWarps() {
        if(warpsfile==null)
            warpsfile = new File(Bukkit.getPluginManager().getPlugin("SpawnTeleport").getDataFolder(),"Warps.yml");
        
        // A nonexistent file produces an empty configuration instead of an exception.
        warps = YamlConfiguration.loadConfiguration(warpsfile);
        
        InputStream defConfigStream = Bukkit.getPluginManager().getPlugin("SpawnTeleport").getResource("Warps.yml");
        if(defConfigStream!=null) {
            YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
            // A zero length covers both a missing file and an empty one, and only then do the
            // bundled values act as fallbacks.
            if(warpsfile==null||warpsfile.length() == 0)
                warps.setDefaults(defConfig);
        }
    }
    
    public static FileConfiguration getWarps() {
        // This lazy load means callers never see a null configuration.
        if(warps==null)
            reloadWarps();
        
        return warps;
    }
    
    public static void saveWarps() {
        // Skipped until something has been loaded, so no empty file is created by an early save.
        if(warps==null||warpsfile==null)
            return;
        
        try {
            getWarps().save(warpsfile);
        }catch(IOException ex) {
            System.out.println("Warps YML could not save!");
        }
        
    }
    
}
