/*
 * Loads chest-menu definitions from the YAML files in the plugin's menus folder and serves them by
 * case-insensitive id. loadMenus clears the map, then fills it with one MenuInventory per file
 * built by parseMenuFile. parseMenuFile logs and skips or replaces bad entries rather than failing
 * the whole menu. openMenu and getMenu look menus up by lowercased id, and findByTitle maps an
 * open inventory's title back to its menu. loadMenus can be called again later to reload from
 * disk.
 */
package de.elvevan.ultimatestepplus.managers;

import de.elvevan.ultimatestepplus.UltimateStepPlus;
import de.elvevan.ultimatestepplus.gui.MenuInventory;
import de.elvevan.ultimatestepplus.gui.MenuItem;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class MenuManager {

    private final UltimateStepPlus plugin;
    /**
     * Keyed by lowercased menu id, so every lookup must lowercase its argument as well.
     */
    private final Map<String, MenuInventory> menus = new HashMap<>();

    public MenuManager(UltimateStepPlus plugin) {
        this.plugin = plugin;
        // Menus are available as soon as the manager is built.
        loadMenus();
    }

    /**
     * Lädt alle Menü-Dateien aus dem menus-Verzeichnis.
     */
    public void loadMenus() {
        // Clearing first makes menus whose files were removed disappear on a reload.
        menus.clear();
        File menusDir = new File(plugin.getDataFolder(), "menus");

        if (!menusDir.exists()) {
            // On first run the folder is created and an example menu is copied in from the plugin
            // jar.
            menusDir.mkdirs();
            plugin.saveResource("menus/example.yml", false);
        }

        File[] files = menusDir.listFiles(f -> f.isFile() && f.getName().endsWith(".yml"));
        if (files == null) return;

        for (File file : files) {
            // The id is the file name with ".yml" stripped, so Shop.yml becomes "Shop" and is
            // stored under "shop"; files whose names differ only in case share one key, and the
            // later one in listing order wins.
            String menuId = file.getName().replace(".yml", "");
            MenuInventory inv = parseMenuFile(menuId, file);
            if (inv != null) {
                menus.put(menuId.toLowerCase(), inv);
                plugin.getLogger().info("Menü geladen: " + menuId);
            }
        }

        plugin.getLogger().info(menus.size() + " Menü(s) geladen.");
    }

    /**
     * Parst eine Menü-YAML-Datei in ein MenuInventory.
     *
     * @param id   Menü-ID
     * @param file YML-Datei
     * @return MenuInventory
     */
    private MenuInventory parseMenuFile(String id, File file) {
        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(file);

        String title = yaml.getString("title", id);
        // The title falls back to the menu id and the size falls back to 27 slots.
        int size = yaml.getInt("size", 27);
        MenuInventory inv = new MenuInventory(id, title, size);

        ConfigurationSection itemsSection = yaml.getConfigurationSection("items");
        // A file with no items section still yields an empty menu.
        if (itemsSection == null) return inv;

        for (String slotKey : itemsSection.getKeys(false)) {
            int slot;
            try {
                // Item keys must be slot numbers; a non-numeric key such as "a" is logged and its
                // item skipped.
                slot = Integer.parseInt(slotKey);
            } catch (NumberFormatException e) {
                plugin.getLogger().warning("Ungültiger Slot in Menü " + id + ": " + slotKey);
                continue;
            }

            ConfigurationSection itemSection = itemsSection.getConfigurationSection(slotKey);
            if (itemSection == null) continue;

            // Material
            String materialName = itemSection.getString("material", "STONE");
            Material material;
            try {
                // Material names are matched in upper case, so "diamond" works; an unknown name
                // falls back to STONE instead of dropping the item.
                material = Material.valueOf(materialName.toUpperCase());
            } catch (IllegalArgumentException e) {
                plugin.getLogger().warning("Unbekanntes Material in Menü " + id + " Slot " + slot + ": " + materialName);
                material = Material.STONE;
            }

            // Name & Lore
            String name = itemSection.getString("name", " ");
            List<String> lore = itemSection.getStringList("lore");

            // Aktion
            boolean closeOnClick = itemSection.getBoolean("action.close-on-click", false);
            MenuItem.MenuAction action = null;
            ConfigurationSection actionSection = itemSection.getConfigurationSection("action");
            if (actionSection != null) {
                // An action section with no type defaults to CLOSE; an unknown type leaves the
                // item with no action but still adds it.
                String typeStr = actionSection.getString("type", "CLOSE");
                String value = actionSection.getString("value", "");
                MenuItem.MenuAction.ActionType type;
                try {
                    type = MenuItem.MenuAction.ActionType.valueOf(typeStr.toUpperCase());
                } catch (IllegalArgumentException e) {
                    plugin.getLogger().warning("Unbekannter Aktionstyp in Menü " + id + " Slot " + slot + ": " + typeStr);
                    type = null;
                }
                if (type != null) {
                    action = new MenuItem.MenuAction(type, value);
                }
            }

            inv.addItem(new MenuItem(slot, material, name, lore, action, closeOnClick));
        }

        return inv;
    }

    /**
     * Öffnet ein Menü für einen Spieler.
     *
     * @param player Spieler
     * @param menuId Menü-ID
     * @return true wenn Menü gefunden und geöffnet wurde
     */
    public boolean openMenu(Player player, String menuId) {
        MenuInventory inv = menus.get(menuId.toLowerCase());
        if (inv == null) return false;
        // A new inventory is built on every open from the stored definition.
        player.openInventory(inv.buildInventory());
        return true;
    }

    /**
     * Gibt ein Menü anhand der ID zurück.
     *
     * @param id Menü-ID
     * @return MenuInventory oder null
     */
    public MenuInventory getMenu(String id) {
        return menus.get(id.toLowerCase());
    }

    /**
     * Gibt alle geladenen Menüs zurück.
     *
     * @return Map mit ID → MenuInventory
     */
    public Map<String, MenuInventory> getAllMenus() {
        // Returns the same map that loadMenus clears and refills, not a snapshot.
        return menus;
    }

    /**
     * Findet ein Menü anhand des Inventory-Titels (für Listener).
     *
     * @param inventoryTitle Inventar-Titel
     * @return MenuInventory oder null
     */
    public MenuInventory findByTitle(String inventoryTitle) {
        for (MenuInventory inv : menus.values()) {
            // The stored title uses & colour codes; they are turned into § codes and then stripped
            // along with the input's codes. For example "&6Shop" and the open title "§6Shop" both
            // become "Shop" and match, case-insensitively.
            String cleanTitle = inv.getTitle()
                .replace("&", "§")
                .replaceAll("§[0-9a-fk-or]", "");
            String cleanInput = inventoryTitle.replaceAll("§[0-9a-fk-or]", "");
            // The exact raw comparison is a second way to match. The first menu that matches is
            // returned, in the map's iteration order.
            if (cleanTitle.equalsIgnoreCase(cleanInput) || inv.getTitle().equals(inventoryTitle)) {
                return inv;
            }
        }
        return null;
    }
}
