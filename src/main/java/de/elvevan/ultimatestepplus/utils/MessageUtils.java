package de.elvevan.ultimatestepplus.utils;

import de.elvevan.ultimatestepplus.UltimateStepPlus;

import java.util.Map;

import net.kyori.adventure.text.Component;

import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * Message Utilities - Handles config message retrieval and sending.
 * All messages are formatted through ColorUtils.
 */
public final class MessageUtils {

    private MessageUtils() {
        // Utility class
    }

    /**
     * Sends a configured message to a sender with placeholder replacement.
     *
     * @param sender The command sender to send the message to
     * @param key The message key below "messages." in the plugin config (e.g., "no-permission")
     * @param replacements Map of placeholder -> value pairs
     */
    public static void send(CommandSender sender, String key, Map<String, String> replacements) {
        // Config is read on every call, so reloaded messages apply without a restart.
        UltimateStepPlus plugin = UltimateStepPlus.getInstance();
        FileConfiguration config = plugin.getConfig();

        String prefix = config.getString("messages.prefix", "&r");
        // A missing key falls back to an error text that includes the key, so a wrong key shows up
        // in chat.
        String rawMessage = config.getString("messages." + key, "&cNachricht nicht gefunden: " + key);

        // Apply placeholder replacements
        if (replacements != null) {
            for (Map.Entry<String, String> entry : replacements.entrySet()) {
                // Placeholders are replaced literally, not by regex, in the map's iteration order.
                // A value that itself contains "{name}" may be replaced again by a later entry.
                // Values must be non-null, because String.replace throws on a null replacement.
                rawMessage = rawMessage.replace("{" + entry.getKey() + "}", entry.getValue());
            }
        }

        // Combine prefix and message
        String fullMessage = prefix + rawMessage;

        // Colorize and send
        Component component = ColorUtils.colorize(fullMessage);
        sender.sendMessage(component);
    }

    /**
     * Sends a configured message to a sender without placeholders.
     *
     * @param sender The command sender
     * @param key The message key
     */
    public static void send(CommandSender sender, String key) {
        // A null map skips placeholder replacement entirely.
        send(sender, key, null);
    }

    /**
     * Sends a raw message (no prefix, no config lookup).
     *
     * @param sender The command sender
     * @param message The raw message text
     */
    public static void sendRaw(CommandSender sender, String message) {
        // Braces in the text are sent unchanged, since no placeholders are replaced here.
        Component component = ColorUtils.colorize(message);
        sender.sendMessage(component);
    }
}
