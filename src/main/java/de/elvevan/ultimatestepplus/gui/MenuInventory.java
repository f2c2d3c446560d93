package de.elvevan.ultimatestepplus.gui;

import de.elvevan.ultimatestepplus.utils.ColorUtils;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.inventory.Inventory;

/**
 * Ein konfiguriertes Kisten-Menü mit seinen Items.
 */
public class MenuInventory {

    private final String id;
    private final String title;
    private final int size;
    private final Map<Integer, MenuItem> items = new HashMap<>();

    public MenuInventory(String id, String title, int size) {
        this.id = id;
        this.title = title;
        this.size = size;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Fügt ein Item hinzu; ein Item im selben Slot wird ersetzt.
     *
     * @param item Menü-Item
     */
    public void addItem(MenuItem item) {
        items.put(item.getSlot(), item);
    }

    /**
     * Gibt das Item in einem Slot zurück.
     *
     * @param slot Slot
     * @return MenuItem oder null
     */
    public MenuItem getItem(int slot) {
        return items.get(slot);
    }

    /**
     * Erstellt ein neues Bukkit-Inventar mit dem farbigen Titel und allen Items.
     *
     * @return Inventar
     */
    public Inventory buildInventory() {
        Inventory inventory = Bukkit.createInventory(null, size, ColorUtils.colorize(title));
        for (MenuItem item : items.values()) {
            inventory.setItem(item.getSlot(), item.getItemStack());
        }
        return inventory;
    }
}
