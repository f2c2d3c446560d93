// Stand-in for the Paper API: a player.
package org.bukkit.entity;

public interface Player extends HumanEntity {
    boolean performCommand(String command);
}
