// Stand-in for the Paper API: an inventory a player has open.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public interface InventoryView {
    HumanEntity getPlayer();

    String getTitle();
}
