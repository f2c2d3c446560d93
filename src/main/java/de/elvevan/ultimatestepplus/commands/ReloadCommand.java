package de.elvevan.ultimatestepplus.commands;

import de.elvevan.ultimatestepplus.UltimateStepPlus;
import de.elvevan.ultimatestepplus.utils.MessageUtils;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

/**
 * /usp reload: lädt Config und Menüs neu und startet das Auto-Backup neu.
 */
public class ReloadCommand implements CommandExecutor {

    private final UltimateStepPlus plugin;

    public ReloadCommand(UltimateStepPlus plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("ultimatestepplus.reload")) {
            MessageUtils.send(sender, "no-permission");
        } else if (args.length != 1 || !args[0].equalsIgnoreCase("reload")) {
            MessageUtils.send(sender, "usp-usage");
        } else {
            plugin.getConfigManager().reload();
            plugin.getMenuManager().loadMenus();
            plugin.getBackupManager().restartAutoBackup();
            MessageUtils.send(sender, "reload-success");
        }
        return true;
    }
}
