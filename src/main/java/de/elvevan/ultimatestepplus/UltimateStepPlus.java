package de.elvevan.ultimatestepplus;

import de.elvevan.ultimatestepplus.commands.BackupCommand;
import de.elvevan.ultimatestepplus.commands.MenuCommand;
import de.elvevan.ultimatestepplus.commands.ReloadCommand;
import de.elvevan.ultimatestepplus.listeners.MenuListener;
import de.elvevan.ultimatestepplus.managers.BackupManager;
import de.elvevan.ultimatestepplus.managers.ConfigManager;
import de.elvevan.ultimatestepplus.managers.MenuManager;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Hauptklasse des Plug-ins: erstellt die Manager, registriert Befehle und Listener
 * und startet das automatische Backup.
 */
public class UltimateStepPlus extends JavaPlugin {

    private static UltimateStepPlus instance;
    private ConfigManager configManager;
    private BackupManager backupManager;
    private MenuManager menuManager;

    @Override
    public void onEnable() {
        instance = this;
        saveDefaultConfig();

        configManager = new ConfigManager(this);
        backupManager = new BackupManager(this);
        menuManager = new MenuManager(this);

        getCommand("backup").setExecutor(new BackupCommand(this));
        getCommand("usp").setExecutor(new ReloadCommand(this));
        getCommand("menu").setExecutor(new MenuCommand(this));
        Bukkit.getPluginManager().registerEvents(new MenuListener(this), this);

        backupManager.startAutoBackup();
    }

    @Override
    public void onDisable() {
        if (backupManager != null) {
            backupManager.cancelAutoBackup();
        }
    }

    public static UltimateStepPlus getInstance() {
        return instance;
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public BackupManager getBackupManager() {
        return backupManager;
    }

    public MenuManager getMenuManager() {
        return menuManager;
    }
}
