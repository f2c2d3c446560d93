// Stand-in for the Paper API: a loaded world.
package org.bukkit;

public interface World {
    String getName();

    void save();
}
