/*
 * Calls load directly on files in separate settings-<name> folders and never calls getInstance, so
 * the cached settings that other tests rely on are not touched. One case gives a file with a few
 * keys, one has no file at all, and one has a value Gson cannot parse. The first case sends the
 * loaded settings through generatePulse to check both the keys that were given and the defaults
 * that fill in for the missing ones.
 */
package com.bd0518.pulse_trims;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bd0518.pulse_trims.shader.ShaderGenerator;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

// Runs in the game directory that the build sets up under target/
class PulseTrimsConfigTest {

    private static Path settingsFile(String name, String json) throws Exception {
        Path file = Path.of("settings-" + name, "pulse-trims.json");
        // This removes any file left by an earlier run; with a null json, the file then stays
        // absent, which the absent case needs.
        Files.deleteIfExists(file);
        if (json != null) {
            Files.createDirectories(file.getParent());
            Files.writeString(file, json);
        }
        return file;
    }

    @Test
    void userSettingsReachTheShaderAndMissingKeysKeepDefaults() throws Exception {
        // Expected lines: square with the default squareDuty of 0.5 gives step(0.5000000, ...);
        // tintR 0.5 sits beside the default boost of 1.5. The default rippleMode of none and
        // ripple of 0 give the 0.0 * 0.0000000 term next to the default speed of 2500.
        Path file = settingsFile("user", "{\"waveform\": \"square\", \"tintR\": 0.5, \"flashCount\": 2}");
        String shader = ShaderGenerator.generatePulse(PulseTrimsConfig.load(file));
        assertTrue(shader.contains("float rawPulseR = step(0.5000000, warped);"));
        assertTrue(shader.contains("vec3(0.5, 1.0, 1.0) * 1.5"));
        assertTrue(shader.contains("if (2 > 0)"));
        assertTrue(shader.contains("float angle = (time + j) * 2500.0 + 0.0 * 0.0000000;"));
    }

    @Test
    void absentFileGetsTheDefaultsWritten() throws Exception {
        Path file = settingsFile("absent", null);
        assertEquals("pulse", PulseTrimsConfig.load(file).mode);
        // load writes the pretty-printed defaults when no file exists, so the file exists
        // afterwards and holds the default boost.
        assertTrue(Files.readString(file).contains("\"boost\": 1.5"));
    }

    @Test
    void brokenFileIsLoggedAndLeavesTheDefaults() throws Exception {
        // "many" cannot be read as an int, so Gson throws and load falls back to fresh defaults.
        // The mode of glow in the same file is therefore lost, and the expected mode is pulse.
        Path file = settingsFile("broken", "{\"mode\": \"glow\", \"flashCount\": \"many\"}");
        String log = TestLog.stderrOf(() -> assertEquals("pulse", PulseTrimsConfig.load(file).mode));
        assertTrue(log.contains("Failed to load"), log);
    }
}
