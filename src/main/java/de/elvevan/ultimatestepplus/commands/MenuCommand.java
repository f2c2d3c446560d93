package de.elvevan.ultimatestepplus.commands;

import de.elvevan.ultimatestepplus.UltimateStepPlus;
import de.elvevan.ultimatestepplus.utils.MessageUtils;

import java.util.Map;
import java.util.TreeSet;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /menu &lt;id&gt;: öffnet ein konfiguriertes Menü.
 */
public class MenuCommand implements CommandExecutor {

    private final UltimateStepPlus plugin;

    public MenuCommand(UltimateStepPlus plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            MessageUtils.send(sender, "player-only");
        } else if (args.length == 0) {
            String menus = String.join(", ", new TreeSet<>(plugin.getMenuManager().getAllMenus().keySet()));
            MessageUtils.send(sender, "menu-usage", Map.of("menus", menus));
        } else if (!plugin.getMenuManager().openMenu(player, args[0])) {
            MessageUtils.send(sender, "menu-not-found", Map.of("menu", args[0]));
        }
        return true;
    }
}
