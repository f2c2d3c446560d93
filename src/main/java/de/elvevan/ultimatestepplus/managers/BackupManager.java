/*
 * Makes timestamped ZIP backups of server worlds and manages the resulting archive folder.
 * createBackupAsync saves each chosen world on the calling thread, then writes the ZIP on an
 * asynchronous task through the recursive addFolderToZip. After a successful write it trims old
 * archives with cleanOldBackups, and it hands any callback result back on the main thread.
 * startAutoBackup, cancelAutoBackup and restartAutoBackup share the autoBackupTask field to drive
 * this on a repeating timer. listBackups, deleteBackup and backupExists all resolve names against
 * the directory read from ConfigManager on every call.
 */
package de.elvevan.ultimatestepplus.managers;

import de.elvevan.ultimatestepplus.UltimateStepPlus;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.scheduler.BukkitTask;

public class BackupManager {

    private final UltimateStepPlus plugin;
    /**
     * Handle of the repeating auto-backup timer; stays null until startAutoBackup schedules it
     * with auto-backup enabled, and cancelAutoBackup checks it before cancelling.
     */
    private BukkitTask autoBackupTask;
    /**
     * Builds the timestamp part of archive names, giving names of the form
     * backup_yyyy-MM-dd_HH-mm-ss.zip, so two backups started within the same second get the same
     * name.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");

    public BackupManager(UltimateStepPlus plugin) {
        this.plugin = plugin;
    }

    /**
     * Startet den automatischen Backup-Scheduler.
     */
    public void startAutoBackup() {
        ConfigManager cfg = plugin.getConfigManager();
        if (!cfg.isAutoBackupEnabled()) return;

        // The server runs 20 ticks per second, so minutes become ticks by multiplying by 60 and
        // 20; the default 60 minutes gives 60 × 60 × 20 = 72000 ticks.
        long intervalTicks = cfg.getBackupIntervalMinutes() * 60L * 20L;
        // The same value is used for the delay and the period, so the first automatic backup runs
        // one full interval after start, not at once. The timer runs on the main thread, which the
        // world saving inside createBackupAsync needs.
        autoBackupTask = Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            plugin.getLogger().info("Automatisches Backup wird gestartet...");
            createBackupAsync(null);
        }, intervalTicks, intervalTicks);

        plugin.getLogger().info("Auto-Backup gestartet (Intervall: " + cfg.getBackupIntervalMinutes() + " Minuten)");
    }

    /**
     * Stoppt den automatischen Backup-Scheduler.
     */
    public void cancelAutoBackup() {
        // Guards against calling cancel when the timer was never started or is already cancelled.
        if (autoBackupTask != null && !autoBackupTask.isCancelled()) {
            autoBackupTask.cancel();
        }
    }

    /**
     * Startet den Auto-Backup neu.
     */
    public void restartAutoBackup() {
        // Cancelling first keeps the old timer from running next to the new one; startAutoBackup
        // then rereads the enabled flag and interval.
        cancelAutoBackup();
        startAutoBackup();
    }

    /**
     * Erstellt asynchron ein Backup der konfigurierten Welten.
     * Die Welt wird zuerst gespeichert, dann wird der Datei-I/O asynchron ausgeführt.
     *
     * @param callback Wird mit dem Backup-Namen aufgerufen, wenn fertig (bei Fehler mit einer "ERROR: ..."-Meldung)
     */
    public void createBackupAsync(Consumer<String> callback) {
        ConfigManager cfg = plugin.getConfigManager();

        String timestamp = dateFormat.format(new Date());
        String backupName = "backup_" + timestamp + ".zip";
        File backupDir = getBackupDirectory();

        // On this early failure the callback runs straight away on the calling thread, not through
        // the scheduler as the later outcomes do.
        if (!backupDir.exists() && !backupDir.mkdirs()) {
            if (callback != null) {
                callback.accept("ERROR: Backup-Verzeichnis konnte nicht erstellt werden.");
            }
            return;
        }

        // Welten zum Backup vorbereiten
        List<String> worldNames = new ArrayList<>(cfg.getBackupWorlds());
        // An empty configured world list means every loaded world is backed up.
        if (worldNames.isEmpty()) {
            for (World w : Bukkit.getWorlds()) {
                worldNames.add(w.getName());
            }
        }

        // Welten synchron speichern (benötigt Main-Thread)
        for (String worldName : worldNames) {
            // Names with no loaded world are skipped here, but the ZIP step still looks for their
            // folder on disk.
            World w = Bukkit.getWorld(worldName);
            if (w != null) {
                w.save();
                plugin.getLogger().info("Welt gespeichert für Backup: " + worldName);
            }
        }

        final File backupFile = new File(backupDir, backupName);
        // An unmodifiable copy is handed to the async task so the list it reads cannot change
        // underneath it.
        final List<String> finalWorldNames = Collections.unmodifiableList(worldNames);

        // Async ZIP erstellen
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            // Everything from here runs off the main thread; the stream is closed by
            // try-with-resources before cleanup or success logging, so the file size reported
            // afterwards is final.
            try (ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(backupFile)))) {

                // The configured level is passed to the deflater; the default is 6.
                zos.setLevel(cfg.getCompressionLevel());

                for (String worldName : finalWorldNames) {
                    File worldFolder = new File(Bukkit.getWorldContainer(), worldName);
                    if (!worldFolder.exists()) {
                        plugin.getLogger().warning("Weltordner nicht gefunden: " + worldName);
                        continue;
                    }
                    // Entries are prefixed with the world name, so each world lands in its own
                    // top-level folder inside the archive.
                    addFolderToZip(zos, worldFolder, worldName);
                    plugin.getLogger().info("Welt zum Backup hinzugefügt: " + worldName);
                }

            } catch (IOException e) {
                plugin.getLogger().log(Level.SEVERE, "Backup-Fehler: " + e.getMessage(), e);
                // A half-written archive is removed so it is not listed or counted by
                // cleanOldBackups.
                if (backupFile.exists()) backupFile.delete();
                if (callback != null) {
                    // The callback is moved back onto the main thread with runTask, so callers may
                    // use the server API inside it.
                    Bukkit.getScheduler().runTask(plugin, () ->
                        callback.accept("ERROR: " + e.getMessage())
                    );
                }
                return;
            }

            // Alte Backups bereinigen
            cleanOldBackups();

            // Cleanup runs only after a successful write, on the async thread, and the new archive
            // counts toward the limit.
            plugin.getLogger().info("Backup erstellt: " + backupName +
                " (" + formatSize(backupFile) + " MB)");

            if (callback != null) {
                // Success reports just the archive file name, not its path.
                Bukkit.getScheduler().runTask(plugin, () -> callback.accept(backupName));
            }
        });
    }

    /**
     * Fügt einen Ordner rekursiv zur ZIP-Datei hinzu.
     *
     * @param zos      ZIP-OutputStream
     * @param folder   Ordner, der hinzugefügt werden soll
     * @param baseName Basis-Pfad im ZIP
     */
    private void addFolderToZip(ZipOutputStream zos, File folder, String baseName) throws IOException {
        File[] files = folder.listFiles();
        // listFiles gives null when the folder cannot be read, which is treated like an empty
        // folder; empty subfolders also leave no entry in the archive.
        if (files == null) return;

        for (File file : files) {
            if (file.isDirectory()) {
                // Recursion extends the entry path by one segment per level, for example
                // world/region/r.0.0.mca.
                addFolderToZip(zos, file, baseName + "/" + file.getName());
            } else {
                ZipEntry entry = new ZipEntry(baseName + "/" + file.getName());
                zos.putNextEntry(entry);

                // A failure opening or reading one file is only logged. The entry stays in the
                // archive with whatever bytes were copied before the failure, possibly none, and
                // the backup goes on.
                try (BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file))) {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = bis.read(buffer)) != -1) {
                        zos.write(buffer, 0, len);
                    }
                } catch (IOException e) {
                    // Einzelne Dateifehler nicht fatal
                    plugin.getLogger().warning("Datei übersprungen: " + file.getName() + " – " + e.getMessage());
                }

                zos.closeEntry();
            }
        }
    }

    /**
     * Listet alle Backup-Dateien auf.
     *
     * @return Sortierte Liste der Backup-Dateien (neueste zuerst)
     */
    public List<File> listBackups() {
        File backupDir = getBackupDirectory();
        if (!backupDir.exists()) return Collections.emptyList();

        // Only regular files ending in .zip count as backups, whatever their name prefix.
        File[] files = backupDir.listFiles(f -> f.isFile() && f.getName().endsWith(".zip"));
        if (files == null) return Collections.emptyList();

        List<File> list = new ArrayList<>(Arrays.asList(files));
        // Sorted by modification time, newest first; cleanOldBackups relies on the oldest being
        // last.
        list.sort(Comparator.comparingLong(File::lastModified).reversed());
        return list;
    }

    /**
     * Löscht ein bestimmtes Backup.
     *
     * @param name Backup-Dateiname (mit oder ohne .zip)
     * @return true wenn Löschung erfolgreich
     */
    public boolean deleteBackup(String name) {
        File backupDir = getBackupDirectory();
        // Accepts "name" or "name.zip"; for example "backup_x" resolves to backup_x.zip.
        String fileName = name.endsWith(".zip") ? name : name + ".zip";
        File target = new File(backupDir, fileName);

        // Path-Traversal verhindern
        try {
            String canonical = target.getCanonicalPath();
            String dirCanonical = backupDir.getCanonicalPath();
            // The canonical path must lie strictly inside the backup folder. Appending the
            // separator stops a sibling such as "backups2" from passing a prefix test against
            // "backups", and "../x" resolves outside the folder and is refused.
            if (!canonical.startsWith(dirCanonical + File.separator)) {
                plugin.getLogger().warning("Path-Traversal verhindert: " + name);
                return false;
            }
        } catch (IOException e) {
            return false;
        }

        // Gives false both for a missing file and for a failed delete.
        return target.exists() && target.delete();
    }

    /**
     * Prüft, ob ein Backup existiert.
     *
     * @param name Backup-Dateiname
     * @return true wenn Backup vorhanden
     */
    public boolean backupExists(String name) {
        File backupDir = getBackupDirectory();
        String fileName = name.endsWith(".zip") ? name : name + ".zip";
        // Applies the same .zip suffix rule as deleteBackup.
        return new File(backupDir, fileName).exists();
    }

    /**
     * Löscht alte Backups, wenn max-backups überschritten.
     */
    private void cleanOldBackups() {
        int max = plugin.getConfigManager().getMaxBackups();
        // A limit of zero or below disables cleanup entirely.
        if (max <= 0) return;

        List<File> backups = listBackups();
        while (backups.size() > max) {
            // Removes the last, oldest entry each pass, whether or not its delete succeeds, so the
            // loop always ends. For example, with max 10 and 12 archives, the two oldest are
            // deleted.
            File oldest = backups.remove(backups.size() - 1);
            if (oldest.delete()) {
                plugin.getLogger().info("Altes Backup gelöscht: " + oldest.getName());
            }
        }
    }

    /**
     * Gibt das Backup-Verzeichnis zurück.
     *
     * @return Backup-Verzeichnis als File
     */
    private File getBackupDirectory() {
        return new File(plugin.getConfigManager().getBackupDirectory());
    }

    /**
     * Gibt die Größe einer Backup-Datei in MB zurück.
     *
     * @param file Backup-Datei
     * @return Größe als String (z.B. "12.34")
     */
    public static String formatSize(File file) {
        // Divides bytes by 1024 × 1024, so 12582912 bytes become "12.00".
        double mb = file.length() / (1024.0 * 1024.0);
        return String.format("%.2f", mb);
    }

    /**
     * Gibt das Änderungsdatum eines Backups formatiert zurück.
     *
     * @param file Backup-Datei
     * @return Formatiertes Datum
     */
    public static String formatDate(File file) {
        // Uses a fresh formatter on each call, showing day.month.year hour:minute of the last
        // modification.
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm");
        return sdf.format(new Date(file.lastModified()));
    }
}
