package de.elvevan.ultimatestepplus.utils;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

/**
 * Wandelt Texte mit Farbcodes in Adventure-Komponenten um.
 */
public final class ColorUtils {

    private ColorUtils() {
        // Utility class
    }

    /**
     * Wandelt einen Text mit "&amp;"- oder "§"-Farbcodes in eine Komponente um.
     *
     * @param text Text mit Farbcodes
     * @return farbige Komponente
     */
    public static Component colorize(String text) {
        return LegacyComponentSerializer.legacyAmpersand().deserialize(text.replace('§', '&'));
    }
}
