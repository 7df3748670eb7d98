/*
 * Starts the mod through the stub launcher, which reads fabric.mod.json and calls each client
 * entrypoint, against a settings file written once before all tests, then reads back the shader
 * file that the start wrote. Because getInstance reads the settings file only on its first call
 * and caches the result, the first test changes the mode by editing that cached object between
 * starts rather than by rewriting the file. The second test blocks the output folder with a plain
 * file and checks that the write failure shows up in captured stderr instead of escaping as an
 * exception.
 */
package com.bd0518.pulse_trims;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import net.fabricmc.loader.stub.ClientLauncher;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

// Starts the mod as the loader does, in the game directory that the build sets up under target/
class PulseTrimsClientTest {

    /**
     * Relative to the working directory, as the stub FabricLoader's config path is, so the test
     * and the mod touch the same folder.
     */
    private static final Path CONFIG = Path.of("config");
    private static final Path SHADER = CONFIG.resolve("pulse-trims/pack/assets/minecraft/shaders/core/entity.fsh");

    private static void delete(Path path) throws Exception {
        if (Files.exists(path)) {
            try (Stream<Path> paths = Files.walk(path)) {
                // Reverse natural order puts every path after its children, for example config/a/b
                // before config/a, so each directory is already empty when Files.delete reaches
                // it.
                for (Path p : paths.sorted(Comparator.reverseOrder()).toList()) {
                    Files.delete(p);
                }
            }
        }
    }

    // The settings are read once per start of the game, so every test here shares this file
    @BeforeAll
    static void writeSettings() throws Exception {
        // Clearing the folder first keeps files left by an earlier run from changing what the mod
        // reads or what the assertions find.
        delete(CONFIG);
        Files.createDirectories(CONFIG);
        // Only two keys are given, so every other field keeps its default. With the default
        // glowBoost of 1.5, a glowTintR of 0.3 yields the vec3(0.3, 1.0, 1.0) * 1.5 line checked
        // at 163.
        Files.writeString(CONFIG.resolve("pulse-trims.json"), "{\"mode\": \"glow\", \"glowTintR\": 0.3}");
    }

    @Test
    void startWritesTheShaderForTheModeNamed() throws Exception {
        ClientLauncher.main(new String[0]);
        assertTrue(Files.readString(SHADER).contains("vec4 glow = vec4(color.rgb * vec3(0.3, 1.0, 1.0) * 1.5, color.a);"));

        // getInstance hands back the cached object, so this edit reaches the next start without
        // the file being read again.
        PulseTrimsConfig.getInstance().mode = "off";
        ClientLauncher.main(new String[0]);
        assertFalse(Files.readString(SHADER).contains("isTrim"));

        PulseTrimsConfig.getInstance().mode = "sparkle";
        ClientLauncher.main(new String[0]);
        assertTrue(Files.readString(SHADER).contains("color = applyPulse(color);"));
    }

    @Test
    void failureToWriteIsLoggedNotThrown() throws Exception {
        Path folder = CONFIG.resolve("pulse-trims");
        delete(folder);
        // A regular file at the folder's path makes creating the shader's folders beneath it fail.
        Files.writeString(folder, "a file where the folder should be");
        // If onInitializeClient threw, the exception would leave stderrOf after stderr is restored
        // and fail this test.
        String log = TestLog.stderrOf(() -> new PulseTrimsClient().onInitializeClient());
        // The blocking file is removed before asserting, so a failed assertion cannot leave it
        // behind to break later starts.
        Files.delete(folder);
        assertTrue(log.contains("Failed to write entity.fsh"), log);
    }
}
