package com.bd0518.pulse_trims;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The mod's settings, read from pulse-trims.json in the config folder. Fields are public because
 * ShaderGenerator pastes them straight into its templates, and Gson leaves a field at its default
 * whenever the file lacks its key.
 */
public class PulseTrimsConfig {

    public static final Logger LOGGER = LoggerFactory.getLogger("pulse-trims");

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private static PulseTrimsConfig instance;

    public String mode = "pulse";

    // Pulse shape and timing. GameTime runs from 0 to 1 over an in-game day of 1200 seconds, so a
    // speed of 2500 makes one pulse last about three seconds.
    public String waveform = "sine";
    public float speed = 2500f;
    public float curve = 1f;
    public String asymmetry = "1:1";
    public float cycleLength = 0f;
    public float intervalJitter = 0f;
    public float rampIn = 0f;
    public float rampOut = 0f;
    public float expDecay = 5f;
    public float gaussWidth = 6f;
    public float squareDuty = 0.5f;

    public String rippleMode = "none";
    public float ripple = 0f;

    public float chromaShift = 0f;
    public float chromaRatioG = 1f;
    public float chromaRatioB = 2f;

    // A flashCount of 0 turns bursts off; the fade must stay above 0, since smoothstep with equal
    // edges is undefined in GLSL.
    public int flashCount = 0;
    public float pauseLength = 0.3f;
    public float burstFade = 0.1f;
    public float flashFreq = 400f;

    public String dualWaveform = "sine";
    public float dualAmp = 0f;
    public float dualFreq = 300f;

    public float envLight = 0f;
    public float noise = 0f;
    public float noiseSpeed = 100f;
    public float darkFloor = 0f;

    // A boost above 1 makes a lit trim brighter than its texture at the peak of each pulse
    public float tintR = 1f;
    public float tintG = 1f;
    public float tintB = 1f;
    public float boost = 1.5f;
    public float saturation = 1f;
    public float hue = 0f;

    public float glowTintR = 1f;
    public float glowTintG = 1f;
    public float glowTintB = 1f;
    public float glowBoost = 1.5f;
    public float glowSaturation = 1f;
    public float glowHue = 0f;
    public float glowEnvLight = 0f;

    // Reads the settings file on the first call only, so every later caller shares those values
    public static PulseTrimsConfig getInstance() {
        if (instance == null) {
            instance = load(FabricLoader.getInstance().getConfigDir().resolve("pulse-trims.json"));
        }
        return instance;
    }

    static PulseTrimsConfig load(Path file) {
        try {
            if (Files.exists(file)) {
                PulseTrimsConfig cfg = GSON.fromJson(Files.readString(file), PulseTrimsConfig.class);
                // An empty file parses to null and leaves every default in place.
                return cfg != null ? cfg : new PulseTrimsConfig();
            }
            // The defaults are written out so that a user finds a file to edit.
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(new PulseTrimsConfig()));
        } catch (Exception e) {
            LOGGER.error("Failed to load " + file + ", using the defaults", e);
        }
        return new PulseTrimsConfig();
    }
}
