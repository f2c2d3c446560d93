// Stand-in for the Paper API: the owner of an inventory.
package org.bukkit.inventory;

public interface InventoryHolder {
}
