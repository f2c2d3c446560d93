package de.elvevan.ultimatestepplus;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.bukkit.StandInServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UltimateStepPlusTest {

    private static final Set<String> WORLD_FILES = Set.of("world/level.dat", "world/region/r.0.0.mca", "world_nether/level.dat");

    @TempDir
    Path dir;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();

    @BeforeEach
    void createWorlds() throws IOException {
        write("world/level.dat", "level");
        write("world/region/r.0.0.mca", "region");
        write("world_nether/level.dat", "nether");
    }

    @AfterEach
    void stopServer() throws Exception {
        StandInServer.stop();
    }

    private void start() throws Exception {
        StandInServer.start(dir.toFile(), new PrintStream(output, true, UTF_8));
    }

    private void startWithBackupsInTempDir() throws Exception {
        String config = new String(getClass().getResourceAsStream("/config.yml").readAllBytes(), UTF_8);
        write("plugins/UltimateStepPlus/config.yml", config.replace("directory: backups", "directory: " + dir.resolve("backups")));
        start();
    }

    private String run(String... lines) throws Exception {
        output.reset();
        for (String line : lines) {
            StandInServer.console(line);
        }
        return output.toString(UTF_8);
    }

    private Path write(String path, String text) throws IOException {
        Path file = dir.resolve(path);
        Files.createDirectories(file.getParent());
        return Files.writeString(file, text);
    }

    private void editConfig(String from, String to) throws IOException {
        Path config = dir.resolve("plugins/UltimateStepPlus/config.yml");
        Files.writeString(config, Files.readString(config).replace(from, to));
    }

    private List<Path> zips() throws IOException {
        try (Stream<Path> files = Files.list(dir.resolve("backups"))) {
            return files.toList();
        }
    }

    private static Set<String> entries(Path zip) throws IOException {
        try (ZipFile file = new ZipFile(zip.toFile())) {
            return file.stream().map(ZipEntry::getName).collect(Collectors.toSet());
        }
    }

    @Test
    void firstStartWritesFilesAndTimerBacksUpEveryWorld() throws Exception {
        start();
        StandInServer.stop();
        assertTrue(Files.isRegularFile(dir.resolve("plugins/UltimateStepPlus/menus/example.yml")));
        editConfig("interval-minutes: 60", "interval-minutes: 1");
        editConfig("directory: backups", "directory: " + dir.resolve("backups"));

        System.setProperty("standin.tick.millis", "1");
        try {
            start();
        } finally {
            System.clearProperty("standin.tick.millis");
        }
        for (int i = 0; i < 1000 && !output.toString(UTF_8).contains("Backup erstellt"); i++) {
            Thread.sleep(10);
        }
        StandInServer.stop();
        assertEquals(WORLD_FILES, entries(zips().get(0)));
    }

    @Test
    void backupCreateListAndDelete() throws Exception {
        startWithBackupsInTempDir();
        String created = run("op admin", "as admin backup create");
        String name = zips().get(0).getFileName().toString();
        assertEquals("[admin] [USP] Backup wird erstellt...", created.lines().findFirst().orElseThrow());
        assertTrue(created.endsWith("[admin] [USP] Backup erstellt: " + name + "\n"));
        assertEquals(WORLD_FILES, entries(zips().get(0)));

        assertTrue(write("backups/older.zip", "x").toFile().setLastModified(0));
        List<String> list = run("backup list").lines().toList();
        assertEquals("[USP] Backups (2):", list.get(0));
        assertTrue(list.get(1).matches("\\[USP] - " + name + " \\(0[.,]00 MB, \\d\\d\\.\\d\\d\\.\\d{4} \\d\\d:\\d\\d\\)"));
        assertTrue(list.get(2).startsWith("[USP] - older.zip (0"));

        write("x.zip", "outside the backup directory");
        assertEquals("""
            [USP] Backup nicht gefunden: nosuch
            [WARNING] Path-Traversal verhindert: ../x
            [USP] Backup konnte nicht gelöscht werden: ../x
            [USP] Backup gelöscht: older
            [USP] Backup gelöscht: %s
            [USP] Keine Backups vorhanden.
            """.formatted(name), run("backup delete nosuch", "backup delete ../x", "backup delete older", "backup delete " + name, "backup list"));
        assertTrue(Files.exists(dir.resolve("x.zip")));
    }

    @Test
    void refusalsUsageAndFailedBackup() throws Exception {
        startWithBackupsInTempDir();
        assertEquals("""
            [bob] [USP] Dazu hast du keine Berechtigung.
            [bob] [USP] Dazu hast du keine Berechtigung.
            [USP] Verwendung: /backup <create|list|delete <name>>
            [USP] Verwendung: /backup <create|list|delete <name>>
            [USP] Verwendung: /usp reload
            """, run("as bob backup create", "as bob usp reload", "backup", "backup delete", "usp"));
        assertFalse(Files.exists(dir.resolve("backups")));

        write("backups", "a file in the way");
        assertTrue(run("backup create").contains("[USP] Backup fehlgeschlagen: "));
    }

    @Test
    void reloadAppliesChangedConfigAndRotation() throws Exception {
        startWithBackupsInTempDir();
        Path older = write("backups/older.zip", "x");
        assertTrue(older.toFile().setLastModified(0));
        editConfig("max-backups: 10", "max-backups: 1");
        editConfig("Backup wird erstellt...", "Backup läuft");

        String output = run("usp reload", "backup create");
        assertTrue(output.startsWith("[INFO] Menü geladen: example"));
        assertTrue(output.contains("[INFO] Auto-Backup gestartet (Intervall: 60 Minuten)"));
        assertTrue(output.contains("[USP] Config und Menüs neu geladen.\n[USP] Backup läuft\n"));
        assertEquals(1, zips().size());
        assertFalse(Files.exists(older));
    }

    @Test
    void menuItemsRunTheirActions() throws Exception {
        startWithBackupsInTempDir();
        assertEquals("""
            [alice] opens Beispielmenü
              11 PAPER Info | Klicke für eine Nachricht
              13 BOOK Backups | Zeigt alle Backups
              15 BARRIER Schließen
            """, run("as alice menu example"));
        assertEquals("[alice] Hallo aus dem Beispielmenü!\n", run("click alice 11"));
        assertEquals("", run("click alice 0"));
        assertEquals("[alice] [USP] Dazu hast du keine Berechtigung.\n[alice] closes Beispielmenü\n", run("click alice 13"));
        run("as alice menu example");
        assertEquals("[alice] closes Beispielmenü\n", run("click alice 15"));
    }

    @Test
    void menuFileFallbacksAndCommandMessages() throws Exception {
        startWithBackupsInTempDir();
        write("plugins/UltimateStepPlus/menus/second.yml", """
            title: "&aZweites"
            items:
              abc:
                material: PAPER
              0:
                material: NOSUCH
                name: Weiter
                action:
                  type: OPEN_MENU
                  value: example
              1:
                material: PAPER
                name: Nichts
                action:
                  type: NOSUCH
            """);
        assertTrue(run("usp reload").contains("[WARNING] Ungültiger Slot in Menü second: abc"));
        assertEquals("[alice] opens Zweites\n  0 STONE Weiter\n  1 PAPER Nichts\n", run("as alice menu second"));
        assertEquals("", run("click alice 1"));
        assertTrue(run("click alice 0").startsWith("[alice] opens Beispielmenü"));

        assertEquals("""
            [USP] Dieser Befehl ist nur für Spieler.
            [alice] [USP] Verwendung: /menu <id> (Menüs: example, second)
            [alice] [USP] Menü nicht gefunden: nosuch
            """, run("menu example", "as alice menu", "as alice menu nosuch"));
    }
}
