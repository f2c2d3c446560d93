// Stand-in for the Paper server: loads the plug-in named in plugin.yml and runs console lines.
package org.bukkit;

import java.io.*;
import java.lang.reflect.Method;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.*;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import org.bukkit.command.*;
import org.bukkit.entity.*;
import org.bukkit.event.*;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.*;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.*;
import org.yaml.snakeyaml.Yaml;

public final class StandInServer {
    public static Map<String, Object> description;
    public static Logger logger;
    static File folder;
    static List<World> worlds;
    static BukkitScheduler scheduler;
    static PluginManager pluginManager;
    private static PrintStream out;
    private static ScheduledExecutorService main;
    private static ExecutorService async;
    private static long tickMillis;
    private static final AtomicInteger pending = new AtomicInteger();
    private static final List<Listener> listeners = new ArrayList<>();
    private static final Map<String, StandInPlayer> players = new HashMap<>();
    private static JavaPlugin plugin;

    private static final CommandSender console = new CommandSender() {
        public void sendMessage(Component message) {
            out.println(plain(message));
        }

        public boolean hasPermission(String name) {
            return true;
        }
    };

    public static void start(File serverFolder, PrintStream output) throws Exception {
        folder = serverFolder;
        out = output;
        tickMillis = Long.getLong("standin.tick.millis", 50);
        main = Executors.newSingleThreadScheduledExecutor();
        async = Executors.newCachedThreadPool();
        worlds = new ArrayList<>();
        File[] worldFolders = folder.listFiles(f -> new File(f, "level.dat").isFile());
        Arrays.sort(worldFolders);
        for (File worldFolder : worldFolders) {
            worlds.add(new World() {
                public String getName() {
                    return worldFolder.getName();
                }

                public void save() {
                    // A stand-in world has nothing to save.
                }
            });
        }
        listeners.clear();
        players.clear();
        logger = new Logger("StandInServer", null) {
            public void log(LogRecord record) {
                out.println("[" + record.getLevel() + "] " + record.getMessage());
            }
        };
        scheduler = new BukkitScheduler() {
            public BukkitTask runTask(Plugin owner, Runnable task) {
                return track(main, task);
            }

            public BukkitTask runTaskAsynchronously(Plugin owner, Runnable task) {
                return track(async, task);
            }

            public BukkitTask runTaskTimer(Plugin owner, Runnable task, long delay, long period) {
                return task(main.scheduleAtFixedRate(guard(task), delay * tickMillis, period * tickMillis, TimeUnit.MILLISECONDS));
            }
        };
        pluginManager = (listener, owner) -> listeners.add(listener);
        description = new Yaml().load(StandInServer.class.getResourceAsStream("/plugin.yml"));
        onMain(() -> {
            logger.info("Enabling " + description.get("name") + " v" + description.get("version"));
            plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
            plugin.onEnable();
            return null;
        });
    }

    public static void console(String line) throws Exception {
        onMain(() -> {
            String[] words = line.trim().split("\\s+");
            switch (words[0]) {
                case "op" -> player(words[1]).op = true;
                case "as" -> command(player(words[1]), Arrays.copyOfRange(words, 2, words.length));
                case "click" -> player(words[1]).click(Integer.parseInt(words[2]));
                default -> command(console, words);
            }
            return null;
        });
        // Waits for the async work the line started and the callbacks that work scheduled.
        while (pending.get() > 0) Thread.sleep(2);
    }

    public static void stop() throws Exception {
        if (main.isShutdown()) return;
        onMain(() -> {
            logger.info("Disabling " + description.get("name"));
            plugin.onDisable();
            return null;
        });
        while (pending.get() > 0) Thread.sleep(2);
        main.shutdownNow();
        async.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        start(new File("."), System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            if (line.isBlank()) continue;
            try {
                console(line);
            } catch (Exception e) {
                e.printStackTrace(out);
            }
        }
        stop();
    }

    private static void onMain(Callable<Void> work) throws Exception {
        main.submit(work).get();
    }

    private static BukkitTask track(ExecutorService executor, Runnable task) {
        pending.incrementAndGet();
        return task(executor.submit(() -> {
            try {
                guard(task).run();
            } finally {
                pending.decrementAndGet();
            }
        }));
    }

    private static Runnable guard(Runnable task) {
        return () -> {
            try {
                task.run();
            } catch (RuntimeException e) {
                e.printStackTrace(out);
            }
        };
    }

    private static BukkitTask task(Future<?> future) {
        return new BukkitTask() {
            public void cancel() {
                future.cancel(false);
            }

            public boolean isCancelled() {
                return future.isCancelled();
            }
        };
    }

    private static boolean command(CommandSender sender, String[] words) {
        PluginCommand command = plugin.getCommand(words[0]);
        if (command == null) {
            out.println("Unknown command: " + words[0]);
            return false;
        }
        return command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    private static StandInPlayer player(String name) {
        return players.computeIfAbsent(name, StandInPlayer::new);
    }

    private static String plain(Component component) {
        return PlainTextComponentSerializer.plainText().serialize(component);
    }

    static final class StandInInventory implements Inventory {
        private final ItemStack[] items;
        private final Component title;

        StandInInventory(int size, Component title) {
            this.items = new ItemStack[size];
            this.title = title;
        }

        public void setItem(int index, ItemStack item) {
            items[index] = item;
        }
    }

    private static final class StandInPlayer implements Player {
        private final String name;
        private boolean op;
        private StandInInventory open;

        StandInPlayer(String name) {
            this.name = name;
        }

        public void sendMessage(Component message) {
            out.println("[" + name + "] " + plain(message));
        }

        public boolean hasPermission(String permission) {
            return op;
        }

        public boolean performCommand(String command) {
            return command(this, command.split(" "));
        }

        public InventoryView openInventory(Inventory inventory) {
            open = (StandInInventory) inventory;
            out.println("[" + name + "] opens " + plain(open.title));
            for (int slot = 0; slot < open.items.length; slot++) {
                ItemStack item = open.items[slot];
                if (item == null) continue;
                StringBuilder line = new StringBuilder("  " + slot + " " + item.getType() + " " + plain(item.getItemMeta().displayName()));
                item.getItemMeta().lore().forEach(lore -> line.append(" | ").append(plain(lore)));
                out.println(line);
            }
            return view(open);
        }

        private InventoryView view(StandInInventory inventory) {
            return new InventoryView() {
                public HumanEntity getPlayer() {
                    return StandInPlayer.this;
                }

                public String getTitle() {
                    return LegacyComponentSerializer.legacySection().serialize(inventory.title);
                }
            };
        }

        public void closeInventory() {
            if (open != null) out.println("[" + name + "] closes " + plain(open.title));
            open = null;
        }

        void click(int slot) throws Exception {
            StandInInventory clicked = open;
            if (clicked == null) return;
            InventoryClickEvent event = new InventoryClickEvent(view(clicked), slot);
            for (Listener listener : listeners) {
                for (Method method : listener.getClass().getMethods()) {
                    if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0] == InventoryClickEvent.class) {
                        method.invoke(listener, event);
                    }
                }
            }
            if (!event.isCancelled() && slot < clicked.items.length && clicked.items[slot] != null) {
                out.println("[" + name + "] takes " + clicked.items[slot].getType() + " from slot " + slot);
                clicked.items[slot] = null;
            }
        }
    }
}
