// Stand-in for the Paper API: an inventory.
package org.bukkit.inventory;

public interface Inventory {
    void setItem(int index, ItemStack item);
}
