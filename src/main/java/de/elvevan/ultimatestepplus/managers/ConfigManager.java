/*
 * Gives typed access to the backup, world-reset and message settings of the plugin config, each
 * with a fallback default. Every getter reads through cfg() at call time, so values change as soon
 * as reload() has run, and none of them are cached here.
 */
package de.elvevan.ultimatestepplus.managers;

import de.elvevan.ultimatestepplus.UltimateStepPlus;

import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;

public class ConfigManager {

    private final UltimateStepPlus plugin;

    public ConfigManager(UltimateStepPlus plugin) {
        this.plugin = plugin;
    }

    /**
     * Lädt die Config neu von der Festplatte.
     */
    public void reload() {
        // Rereads the config file from disk; later getter calls see the new values.
        plugin.reloadConfig();
    }

    private FileConfiguration cfg() {
        return plugin.getConfig();
    }

    public boolean isAutoBackupEnabled() {
        return cfg().getBoolean("backup.auto-enabled", true);
    }

    public int getBackupIntervalMinutes() {
        return cfg().getInt("backup.interval-minutes", 60);
    }

    public String getBackupDirectory() {
        return cfg().getString("backup.directory", "backups");
    }

    public int getMaxBackups() {
        return cfg().getInt("backup.max-backups", 10);
    }

    public List<String> getBackupWorlds() {
        // Returns the list stored under backup.worlds; BackupManager treats an empty list as all
        // loaded worlds.
        return cfg().getStringList("backup.worlds");
    }

    public int getCompressionLevel() {
        return cfg().getInt("backup.compression-level", 6);
    }

    public int getWorldResetCountdown() {
        return cfg().getInt("worldreset.countdown", 10);
    }

    public String getTemplateWorld() {
        return cfg().getString("worldreset.template-world", "");
    }

    public int getConfirmTimeout() {
        return cfg().getInt("worldreset.confirm-timeout", 30);
    }

    public String getMessage(String key) {
        // A missing key does not give null but a red placeholder text naming the key, for example
        // "&cMessage not found: reset".
        return cfg().getString("messages." + key, "&cMessage not found: " + key);
    }

    public String getPrefix() {
        return cfg().getString("messages.prefix", "&r");
    }
}
