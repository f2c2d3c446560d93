package de.elvevan.ultimatestepplus.listeners;

import de.elvevan.ultimatestepplus.UltimateStepPlus;
import de.elvevan.ultimatestepplus.gui.MenuInventory;
import de.elvevan.ultimatestepplus.gui.MenuItem;
import de.elvevan.ultimatestepplus.utils.MessageUtils;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;

/**
 * Führt die Aktionen der Menü-Items aus und verhindert, dass Items aus Menüs genommen werden.
 */
public class MenuListener implements Listener {

    private final UltimateStepPlus plugin;

    public MenuListener(UltimateStepPlus plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) return;
        MenuInventory menu = plugin.getMenuManager().findByTitle(event.getView().getTitle());
        if (menu == null) return;

        event.setCancelled(true);
        MenuItem item = menu.getItem(event.getRawSlot());
        if (item == null) return;

        MenuItem.MenuAction action = item.getAction();
        if (action != null) {
            switch (action.getType()) {
                case COMMAND -> player.performCommand(action.getValue());
                case OPEN_MENU -> plugin.getMenuManager().openMenu(player, action.getValue());
                case MESSAGE -> MessageUtils.sendRaw(player, action.getValue());
                case CLOSE -> player.closeInventory();
            }
        }
        // close-on-click applies even when the item has no valid action (see MenuManager).
        if (item.isCloseOnClick()) {
            player.closeInventory();
        }
    }
}
