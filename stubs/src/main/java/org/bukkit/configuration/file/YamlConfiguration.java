package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** Stand-in for the Bukkit API: a configuration read from and written to YAML by SnakeYAML. */
public class YamlConfiguration extends FileConfiguration {

    private YamlConfiguration(Map<String, Object> map) {
        super(map == null ? new LinkedHashMap<>() : map);
    }

    public static YamlConfiguration loadConfiguration(InputStream stream) {
        return new YamlConfiguration(new Yaml().load(new InputStreamReader(stream, StandardCharsets.UTF_8)));
    }

    /** A file that is missing or can't be read gives an empty configuration. */
    public static YamlConfiguration loadConfiguration(File file) {
        try (InputStream stream = new FileInputStream(file)) {
            return loadConfiguration(stream);
        } catch (IOException e) {
            return new YamlConfiguration(null);
        }
    }

    public void setDefaults(ConfigurationSection defaults) {
        this.defaults = defaults;
    }

    public void save(File file) throws IOException {
        file.getAbsoluteFile().getParentFile().mkdirs();
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            new Yaml(options).dump(map, writer);
        }
    }
}
