// Stand-in for the Paper API: static access to the stand-in server.
package org.bukkit;

import java.io.File;
import java.util.List;

import net.kyori.adventure.text.Component;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    public static BukkitScheduler getScheduler() {
        return StandInServer.scheduler;
    }

    public static List<World> getWorlds() {
        return StandInServer.worlds;
    }

    public static World getWorld(String name) {
        return StandInServer.worlds.stream().filter(w -> w.getName().equals(name)).findFirst().orElse(null);
    }

    public static File getWorldContainer() {
        return StandInServer.folder;
    }

    public static Inventory createInventory(InventoryHolder owner, int size, Component title) {
        return new StandInServer.StandInInventory(size, title);
    }

    public static PluginManager getPluginManager() {
        return StandInServer.pluginManager;
    }
}
