/*
 * Builds PulseTrimsConfig objects in code, passes them to generatePulse or generateGlow, and
 * checks that the returned text contains exact GLSL lines. Most settings show up as seven-decimal
 * numbers, while tints, boosts and frequencies inside expressions appear with one decimal, such as
 * 1.7 and 2.0. The map-driven tests run each named choice plus one unknown name, so they also pin
 * which choice an unrecognised name falls back to. The final test checks that a comma locale still
 * yields decimal points.
 */
package com.bd0518.pulse_trims.shader;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bd0518.pulse_trims.PulseTrimsConfig;

import java.util.Locale;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ShaderGeneratorTest {

    // Each setting gets a value of its own, so one pasted into another's place shows
    private static PulseTrimsConfig pulseSettings() {
        PulseTrimsConfig cfg = new PulseTrimsConfig();
        cfg.cycleLength = 12.5f;
        cfg.intervalJitter = 0.25f;
        cfg.speed = 2500f;
        // With ripple at 0.3, the expected line multiplies texCoord0.x by 6.0000000; the ripple
        // test's 0.5 gives 10.0000000, so the expected factor is ripple times 20.
        cfg.rippleMode = "horizontal";
        cfg.ripple = 0.3f;
        // fast-rise is expected to produce the same warp value as 1:2.
        cfg.asymmetry = "fast-rise";
        cfg.chromaShift = 0.125f;
        cfg.chromaRatioG = 1.5f;
        cfg.chromaRatioB = 3f;
        cfg.waveform = "triangle";
        cfg.curve = 2f;
        cfg.rampIn = 0.5f;
        cfg.rampOut = 0.75f;
        cfg.flashCount = 3;
        cfg.pauseLength = 0.2f;
        cfg.burstFade = 0.05f;
        // With flashCount at 3, the expected line chooses between cycle / float(3) and 1.0 /
        // 4.0000000, the latter taken from this frequency.
        cfg.flashFreq = 4f;
        cfg.dualAmp = 0.35f;
        cfg.dualWaveform = "half-sine";
        cfg.dualFreq = 2f;
        cfg.envLight = 0.4f;
        cfg.noise = 0.06f;
        cfg.noiseSpeed = 7f;
        cfg.darkFloor = 0.15f;
        cfg.tintR = 0.8f;
        cfg.tintG = 0.9f;
        cfg.tintB = 1.2f;
        cfg.boost = 1.7f;
        cfg.saturation = 0.6f;
        cfg.hue = 45f;
        return cfg;
    }

    /**
     * Only containment is checked, not order, and the failure message supplier is built only when
     * a line is missing.
     */
    private static void assertHas(String shader, String... lines) {
        for (String line : lines) {
            assertTrue(shader.contains(line), () -> "missing: " + line);
        }
    }

    @Test
    void pulsePutsEverySettingInItsPlace() {
        String shader = ShaderGenerator.generatePulse(pulseSettings());
        assertHas(shader,
                "float cycle = 12.5000000;",
                "float jitter = 0.2500000;",
                "float angle = (time + j) * 2500.0 + texCoord0.x * 6.0000000;",
                "float warped = asymWarp(phase, 0.3333333);",
                "float chroma = 0.1250000;",
                "fract(warped + chroma * 1.5000000)",
                "fract(warped + chroma * 3.0000000)",
                "float rawPulseR = 1.0 - abs(2.0 * warped - 1.0);",
                "float pulseB = pow(rawPulseB, 2.0);",
                "float ri = 0.5000000;",
                "float ro = 0.7500000;",
                "if (3 > 0) {",
                "float pause = 0.2000000; float fade = 0.0500000;",
                "cycle / float(3) : 1.0 / 4.0000000;",
                "fract(time * 4.0000000);",
                "float dualA = 0.3500000;",
                "float dMod = 1.0 + dualA * (max(0.0, sin(fract((time + j) * 2.0) * 6.283185307)));",
                "float eLight = 0.4000000;",
                "float pNoise = 0.0600000;",
                "hash(texCoord0 + fract(time * 7.0000000))",
                "float df = 0.1500000;",
                "vec4 brightColor = vec4(color.rgb * vec3(0.8, 0.9, 1.2) * 1.7, color.a);",
                "float sat = 0.6000000;",
                "float hue = 45.0000000;");
    }

    @Test
    void glowPutsEverySettingInItsPlace() {
        PulseTrimsConfig cfg = new PulseTrimsConfig();
        cfg.glowTintR = 0.2f;
        cfg.glowTintG = 0.4f;
        cfg.glowTintB = 0.6f;
        cfg.glowBoost = 3f;
        cfg.glowSaturation = 0.7f;
        cfg.glowHue = 90f;
        cfg.glowEnvLight = 0.5f;
        String shader = ShaderGenerator.generateGlow(cfg);
        assertHas(shader,
                "vec4 glow = vec4(color.rgb * vec3(0.2, 0.4, 0.6) * 3.0, color.a);",
                "float sat = 0.7000000;",
                "float h = 90.0000000;",
                "float el = 0.5000000;",
                "color = applyGlow(color);");
    }

    @Test
    void waveformsWithTheSineForUnknownNames() {
        // wobble is not a known waveform and is expected to produce the same expression as sine.
        // The squareDuty, expDecay and gaussWidth values set below show up inside the square,
        // exponential and gaussian expressions.
        Map<String, String> expected = Map.of(
                "triangle", "1.0 - abs(2.0 * warped - 1.0)",
                "sawtooth", "warped",
                "square", "step(0.3000000, warped)",
                "half-sine", "max(0.0, sin(warped * 6.283185307))",
                "exponential", "exp(-warped * 4.0000000)",
                "gaussian", "exp(-pow((warped - 0.5) * 8.0000000, 2.0))",
                "sine", "0.5 + 0.5 * sin(warped * 6.283185307)",
                "wobble", "0.5 + 0.5 * sin(warped * 6.283185307)");
        PulseTrimsConfig cfg = new PulseTrimsConfig();
        cfg.squareDuty = 0.3f;
        cfg.expDecay = 4f;
        cfg.gaussWidth = 8f;
        // The same config is reused and only the waveform changes. Map.of iteration order is
        // unspecified, but each check stands on its own.
        expected.forEach((waveform, expr) -> {
            cfg.waveform = waveform;
            assertHas(ShaderGenerator.generatePulse(cfg), "float rawPulseR = " + expr + ";");
        });
    }

    @Test
    void rippleModesWithTheVerticalForUnknownNames() {
        // spiral is expected to fall back to texCoord0.y, the same as vertical.
        Map<String, String> expected = Map.of(
                "none", "0.0",
                "horizontal", "texCoord0.x",
                "radial", "length(texCoord0 - vec2(0.5))",
                "diagonal", "texCoord0.x + texCoord0.y",
                "anti-diagonal", "texCoord0.x - texCoord0.y",
                "angular", "(atan(texCoord0.y - 0.5, texCoord0.x - 0.5) / 6.283185307 + 0.5)",
                "vertical", "texCoord0.y",
                "spiral", "texCoord0.y");
        PulseTrimsConfig cfg = new PulseTrimsConfig();
        cfg.ripple = 0.5f;
        expected.forEach((mode, expr) -> {
            cfg.rippleMode = mode;
            assertHas(ShaderGenerator.generatePulse(cfg), "(time + j) * 2500.0 + " + expr + " * 10.0000000;");
        });
    }

    @Test
    void asymmetriesWithNoWarpForEvenOrUnknownSplits() {
        // Each expected warp value is the first number of the split over the sum of both, for
        // example 1:2 gives 1/3 = 0.3333333 and 3:1 gives 0.75. An even split or an unknown name
        // leaves the phase unwarped.
        Map<String, String> expected = Map.of(
                "1:2", "asymWarp(phase, 0.3333333)",
                "fast-rise", "asymWarp(phase, 0.3333333)",
                "2:1", "asymWarp(phase, 0.6666667)",
                "slow-rise", "asymWarp(phase, 0.6666667)",
                "1:3", "asymWarp(phase, 0.2500000)",
                "3:1", "asymWarp(phase, 0.7500000)",
                "1:1", "phase",
                "lopsided", "phase");
        PulseTrimsConfig cfg = new PulseTrimsConfig();
        expected.forEach((asymmetry, expr) -> {
            cfg.asymmetry = asymmetry;
            assertHas(ShaderGenerator.generatePulse(cfg), "float warped = " + expr + ";");
        });
    }

    // The green and blue pulses read their own shifted phases, and the dual wave reads wrapped time
    @Test
    void chromaChannelsAndDualWaveUseTheirOwnInputs() {
        PulseTrimsConfig cfg = new PulseTrimsConfig();
        // The default gaussWidth of 6 fills the G and B gaussian lines. The expected lines still
        // contain the chroma test even though chromaShift is at its default of 0. dualFreq 0.5
        // shows with one decimal inside the dual-wave expression.
        cfg.waveform = "gaussian";
        cfg.dualWaveform = "triangle";
        cfg.dualFreq = 0.5f;
        assertHas(ShaderGenerator.generatePulse(cfg),
                "float rawPulseG = chroma > 0.0 ? exp(-pow((warpedG - 0.5) * 6.0000000, 2.0)) : rawPulseR;",
                "float rawPulseB = chroma > 0.0 ? exp(-pow((warpedB - 0.5) * 6.0000000, 2.0)) : rawPulseR;",
                "float dMod = 1.0 + dualA * (1.0 - abs(2.0 * fract((time + j) * 0.5) - 1.0));");
    }

    // GLSL needs a decimal point, whatever the player's locale writes
    @Test
    void decimalsKeepADotUnderACommaLocale() {
        Locale before = Locale.getDefault();
        // Restoring the default locale in finally keeps the German locale from leaking into other
        // tests that run in the same JVM.
        Locale.setDefault(Locale.GERMANY);
        try {
            PulseTrimsConfig cfg = pulseSettings();
            cfg.glowTintR = 0.2f;
            assertHas(ShaderGenerator.generatePulse(cfg), "float cycle = 12.5000000;", "vec3(0.8, 0.9, 1.2) * 1.7");
            assertHas(ShaderGenerator.generateGlow(cfg), "vec3(0.2, 1.0, 1.0) * 1.5");
            // String.format under the default locale writes 0,5, which confirms the switch took
            // effect, so the dot checks above would catch a locale-dependent format.
            assertEquals("0,5", String.format("%.1f", 0.5f));
        } finally {
            Locale.setDefault(before);
        }
    }
}
