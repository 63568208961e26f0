package privotra.mc.minesound.es.SpawnTeleport;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.bukkit.Console;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import privotra.mc.minesound.es.SpawnTeleport.Configs.Homes;
import privotra.mc.minesound.es.SpawnTeleport.Configs.Spawn;
import privotra.mc.minesound.es.SpawnTeleport.Configs.Warps;

/** Each job of the plug-in, as the stand-in server's console loads it from plugin.yml and drives it. */
class MainTest {
    /**
     * Relative to the working directory; it must match the folder the stub JavaPlugin builds from
     * the name in plugin.yml, or the tests read and clean the wrong place.
     */
    static final File DATA = new File("plugins", "SpawnTeleport");
    /**
     * Grants all five command permissions to Steve; the trailing newline lets more script lines be
     * appended, and replace("Steve", "Alex") gives the same grants to Alex.
     */
    static final String STEVE = "perm Steve spawnteleport.maincommand\nperm Steve spawnteleport.setspawn\n"
            + "perm Steve spawnteleport.spawn\nperm Steve spawnteleport.sethome\nperm Steve spawnteleport.home\n";

    @BeforeEach
    void clean() {
        // listFiles gives null while the folder does not exist yet, as on the very first test;
        // only files directly inside it are deleted.
        File[] files = DATA.listFiles();
        if (files != null)
            for (File file : files)
                file.delete();
    }

    /** One server from start to stop, fed these lines; gives all that it printed. */
    static String run(String lines) throws Exception {
        // These static fields outlive a run in the same JVM, so they are cleared so that each run
        // starts like a new server process.
        Spawn.spawn = null;
        Spawn.spawnfile = null;
        Homes.homes = null;
        Homes.homesfile = null;
        Warps.warps = null;
        Warps.warpsfile = null;
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Standard input is swapped before Console.main starts reading it; output is UTF-8 so the
        // § codes survive the round trip to a String.
        System.setIn(new ByteArrayInputStream(lines.getBytes(UTF_8)));
        System.setOut(new PrintStream(out, true, UTF_8));
        try {
            Console.main(new String[0]);
        } finally {
            // Restored in finally so a failing run does not leave later tests printing into a dead
            // buffer.
            System.setOut(stdout);
        }
        return out.toString(UTF_8);
    }

    static YamlConfiguration yml(String name) {
        return YamlConfiguration.loadConfiguration(new File(DATA, name));
    }

    /** The world, x, y, z, yaw and pitch stored under path in the data file. */
    static String place(String file, String path) {
        YamlConfiguration data = yml(file);
        return Stream.of("world", "x", "y", "z", "yaw", "pitch").map(key -> data.getString(path + "." + key)).collect(Collectors.joining(" "));
    }

    static int count(String out, String text) {
        // Limit -1 keeps trailing empty pieces, so a match at the end still counts: "ab ab" split
        // on "ab" gives "", " ", "" and 3 - 1 = 2. Pattern.quote makes characters such as "!" or
        // "." literal.
        return out.split(Pattern.quote(text), -1).length - 1;
    }

    static void edit(String from, String to) throws Exception {
        File config = new File(DATA, "config.yml");
        // Plain text replacement on the saved file; if the from text is not there the file is
        // unchanged and only a later assertion shows it.
        Files.writeString(config.toPath(), Files.readString(config.toPath()).replace(from, to));
    }

    @Test
    void enableWritesOnlyAbsentDefaults() throws Exception {
        // The enable message comes first, before any script line is read, and the first run writes
        // the defaults into config.yml.
        assertTrue(run("").startsWith("§ePlugin de §aSpawnTeleport §ecreado por §bplugindev §2activado\n"));
        assertTrue(yml("config.yml").getBoolean("Config.TeleportOnVoid"));
        assertEquals("Lobby, spawn, test", yml("config.yml").getString("Config.BannedWorldVoid"));
        assertEquals("Lobby, spawn, test", yml("config.yml").getString("Config.BannedWorldSpawn"));
        // The second run must keep the edited false, proving defaults are written only where the
        // key is absent.
        edit("TeleportOnJoin: true", "TeleportOnJoin: false");
        run("");
        assertEquals("false", yml("config.yml").getString("Config.TeleportOnJoin"));
    }

    @Test
    void disablePrintsOnStop() throws Exception {
        // Lines after stop are never read, so the join does nothing and the disable message is the
        // last output.
        assertTrue(run("stop\njoin Steve world 0 64 0").endsWith("§ePlugin de §aSpawnTeleport §ecreado por §bplugindev §4desactivado\n"));
    }

    @Test
    void helpMenuNeedsPlayerWithMainPermission() throws Exception {
        // Alex lacks spawnteleport.maincommand, and the bare /spawnteleport comes from the
        // console, which is refused as not a player.
        String out = run(STEVE + "join Steve world 0 64 0\njoin Alex world 0 64 0\nSteve /spawnteleport\nAlex /spawnteleport\n/spawnteleport");
        assertTrue(out.contains("Steve: §b----- §3§lSpawnTeleport §b-----\nSteve: §a/spawnteleport setspawn §6- §eset global spawn\n"
                + "Steve: §a/spawnteleport spawn §6- §eteleport to globalspawn\nSteve: §a/spawnteleport sethome §6- §eset home location\n"
                + "Steve: §a/spawnteleport home §6- §eteleport to home location\nSteve: §b--------------------------\n"
                + "Alex: §4No permissions!\n§4This command is for players only!\n"));
    }

    @Test
    void setSpawnStoresLocation() throws Exception {
        assertTrue(run(STEVE + "join Steve world 12.7 64 -3.5 90.5 10\nSteve /spawnteleport setspawn").contains("Steve: §aSpawn set!"));
        // Numbers come back as doubles, so the int 64 reads as 64.0 and pitch 10 as 10.0.
        assertEquals("world 12.7 64.0 -3.5 90.5 10.0", place("Spawn.yml", "Spawn"));
    }

    @Test
    void spawnTeleportsToStoredSpawnAfterRestart() throws Exception {
        // spawn before any setspawn is refused; setspawn afterwards writes Spawn.yml for the next
        // run.
        assertTrue(run(STEVE + "join Steve world 12.7 64 -3.5 90.5 10\nSteve /spawnteleport spawn\nSteve /spawnteleport setspawn")
                .contains("Steve: §cFirst set spawn!\n"));
        String out = run(STEVE + "join Steve world 0 0 0\nSteve /spawnteleport spawn");
        // The second run has only Spawn.yml to go on, so this teleport shows the spawn survived a
        // restart.
        assertTrue(out.contains("Steve teleported to world 12.7 64.0 -3.5 90.5 10.0\nSteve: §6Teleported to spawn!\n"));
    }

    @Test
    void setHomeKeepsOneHomeAPlayer() throws Exception {
        String out = run(STEVE + "join Steve world 1 2 3\nSteve /spawnteleport sethome\nmove Steve nether 4 5 6 7 8\nSteve /spawnteleport sethome");
        // Both sethome calls succeed, but place shows only the second location, so the first was
        // overwritten under Homes.Steve.
        assertEquals(2, count(out, "Steve: §aHome seted!"));
        assertEquals("nether 4.0 5.0 6.0 7.0 8.0", place("Homes.yml", "Homes.Steve"));
    }

    @Test
    void homeTeleportsOnlyToOwnHomeAfterRestart() throws Exception {
        run(STEVE + "join Steve nether 4.5 5 -6.5 7 8\nSteve /spawnteleport sethome");
        String out = run(STEVE + STEVE.replace("Steve", "Alex") + "join Steve world 0 0 0\njoin Alex nether 0 0 0\n"
                + "Alex /spawnteleport home\nSteve /spawnteleport home");
        // Alex holds every permission yet has no stored home; Steve's home from the first run is
        // found.
        assertTrue(out.contains("Alex: §cFirst set home!\nSteve teleported to nether 4.5 5.0 -6.5 7.0 8.0\nSteve: §6Teleported to home!\n"));
    }

    @Test
    void wrongUse() throws Exception {
        String out = run("perm Steve spawnteleport.maincommand\njoin Steve world 0 64 0\nSteve /spawnteleport fly\n"
                + "Steve /spawnteleport setspawn\nSteve /spawnteleport spawn\nSteve /spawnteleport sethome\nSteve /spawnteleport home");
        assertTrue(out.contains("Steve: §cInvalid argument!\n"));
        // "fly" passes the maincommand check and is rejected as an argument; the other four
        // subcommands lack their own permissions.
        assertEquals(4, count(out, "Steve: §4No permissions!"));
        // Refused commands must not create data files.
        assertFalse(new File(DATA, "Spawn.yml").exists() || new File(DATA, "Homes.yml").exists());
    }

    @Test
    void teleportOnJoin() throws Exception {
        // Steve holds spawnteleport.setspawn and Alex holds nothing; with no spawn set only Steve
        // is reminded, 5 times over 10 ticks.
        String out = run("perm Steve spawnteleport.setspawn\njoin Steve world 0 64 0\njoin Alex world 0 64 0\ntick 10");
        assertEquals(5, count(out, "Steve: §cPlease, use /spawnteleport setspawn to set spawn location"));
        assertFalse(out.contains("Alex") || out.contains("teleported"));

        out = run(STEVE + "join Steve world 5.5 64 -5.5\nSteve /spawnteleport setspawn\njoin Alex world 100 64 100\njoin Bob Lobby 0 64 0\ntick 12");
        // All 10 teleports are Alex's: Steve joined before the spawn existed and Bob joined in
        // Lobby, a default banned world.
        assertEquals(10, count(out, "Alex teleported to world 5.5 64.0 -5.5 0.0 0.0"));
        assertEquals(10, count(out, "teleported"));

        edit("TeleportOnJoin: true", "TeleportOnJoin: false");
        // The config edit stands for this third run, so joining with TeleportOnJoin false gives no
        // teleport.
        assertFalse(run("join Alex world 100 64 100\ntick 3").contains("teleported"));
    }

    @Test
    void voidRescue() throws Exception {
        String out = run(STEVE + "join Steve world 5.5 64 -5.5\ndamage Steve VOID\nSteve /spawnteleport setspawn\nmove Steve world 0 -70 0\n"
                + "damage Steve FALL\ndamage Steve VOID\nmove Steve test 0 -70 0\ndamage Steve VOID");
        // In order: void damage before any spawn, fall damage, void damage in world (rescued and
        // cancelled), void damage in test, a default banned world.
        assertTrue(out.contains("damage not cancelled\nSteve: §aSpawn set!\ndamage not cancelled\nSteve teleported to world 5.5 64.0 -5.5 0.0 0.0\n"
                + "damage cancelled\ndamage not cancelled\n"));

        edit("TeleportOnVoid: true", "TeleportOnVoid: false");
        out = run("join Steve world 0 -70 0\ndamage Steve VOID");
        // With TeleportOnVoid false, void damage is left alone even though the spawn from the
        // earlier run exists.
        assertTrue(out.contains("damage not cancelled") && !out.contains("teleported"));
    }

    @Test
    void warpsStoreSavesAndReloads() throws Exception {
        // An empty run enables and disables the plug-in; the Warps calls below then run with no
        // server loop.
        run("");
        Warps.getWarps().set("Warps.mina.x", 7.5);
        Warps.saveWarps();
        Warps.getWarps().set("Warps.mina.y", 3);
        Warps.reloadWarps();
        assertEquals("7.5", Warps.getWarps().getString("Warps.mina.x"));
        // y was set after the save, so the reload from Warps.yml drops it while the saved x stays.
        assertEquals(null, Warps.getWarps().getString("Warps.mina.y"));
        assertEquals("7.5", yml("Warps.yml").getString("Warps.mina.x"));
    }
}
