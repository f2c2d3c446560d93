// Stand-in for the Paper API: a YAML file read with SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
    private YamlConfiguration(Map<?, ?> map) {
        super(map);
    }

    public static YamlConfiguration loadConfiguration(File file) {
        Object data = null;
        try (Reader reader = Files.newBufferedReader(file.toPath())) {
            data = new Yaml().load(reader);
        } catch (IOException | RuntimeException e) {
            // A missing or invalid file gives an empty configuration.
        }
        return new YamlConfiguration(data instanceof Map<?, ?> map ? map : Map.of());
    }
}
