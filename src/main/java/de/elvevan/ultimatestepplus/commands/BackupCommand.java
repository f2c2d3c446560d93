package de.elvevan.ultimatestepplus.commands;

import de.elvevan.ultimatestepplus.UltimateStepPlus;
import de.elvevan.ultimatestepplus.managers.BackupManager;
import de.elvevan.ultimatestepplus.utils.MessageUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

/**
 * /backup create | list | delete &lt;name&gt;
 */
public class BackupCommand implements CommandExecutor {

    private final UltimateStepPlus plugin;

    public BackupCommand(UltimateStepPlus plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("ultimatestepplus.backup")) {
            MessageUtils.send(sender, "no-permission");
            return true;
        }

        BackupManager backups = plugin.getBackupManager();
        String sub = args.length > 0 ? args[0].toLowerCase() : "";
        if (sub.equals("create")) {
            MessageUtils.send(sender, "backup-started");
            backups.createBackupAsync(result -> {
                if (result.startsWith("ERROR: ")) {
                    MessageUtils.send(sender, "backup-failed", Map.of("error", result.substring("ERROR: ".length())));
                } else {
                    MessageUtils.send(sender, "backup-created", Map.of("name", result));
                }
            });
        } else if (sub.equals("list")) {
            List<File> list = backups.listBackups();
            if (list.isEmpty()) {
                MessageUtils.send(sender, "backup-list-empty");
                return true;
            }
            MessageUtils.send(sender, "backup-list-header", Map.of("count", String.valueOf(list.size())));
            for (File file : list) {
                MessageUtils.send(sender, "backup-list-entry", Map.of("name", file.getName(),
                    "size", BackupManager.formatSize(file), "date", BackupManager.formatDate(file)));
            }
        } else if (sub.equals("delete") && args.length > 1) {
            Map<String, String> name = Map.of("name", args[1]);
            if (!backups.backupExists(args[1])) {
                MessageUtils.send(sender, "backup-not-found", name);
            } else {
                MessageUtils.send(sender, backups.deleteBackup(args[1]) ? "backup-deleted" : "backup-delete-failed", name);
            }
        } else {
            MessageUtils.send(sender, "backup-usage");
        }
        return true;
    }
}
