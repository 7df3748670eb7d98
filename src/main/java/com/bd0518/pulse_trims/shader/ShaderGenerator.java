/*
 * Builds the GLSL source of the entity fragment shader from the current PulseTrimsConfig and
 * writes it into a resource-pack folder under the Fabric config directory. writeToConfig picks one
 * of three text-block templates by mode. The pulse and glow templates carry printf-style
 * placeholders that generatePulse and generateGlow fill with String.format, while the vanilla one
 * is written as is. For the pulse shader, string options are first turned into GLSL snippets by
 * waveformExpr, rippleExpr and asymmetryExpr, then spliced in with the numeric settings. All
 * formatting uses Locale.US, so decimals come out with the dot that GLSL expects.
 */
package com.bd0518.pulse_trims.shader;

import com.bd0518.pulse_trims.PulseTrimsConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import net.fabricmc.loader.api.FabricLoader;

public class ShaderGenerator {

    // Multiplier applied to the configured ripple amount before it enters the phase angle
    private static final float RIPPLE_SCALE = 20f;

    /**
     * Returns the GLSL text of one wave shape evaluated at the variable named var, which callers
     * keep in [0, 1). Triangle rises from 0 at 0 to 1 at 0.5 and falls back, and sawtooth is the
     * phase itself. Square is 0 below squareDuty and 1 from it on: with a duty of 0.3, phase 0.2
     * gives 0. Only the parameter a shape uses is inlined, written with seven decimals.
     */
    private static String waveformExpr(String waveform, String var, float expDecay, float gaussWidth, float squareDuty) {
        return switch (waveform) {
            case "triangle" -> "1.0 - abs(2.0 * " + var + " - 1.0)";
            case "sawtooth" -> var;
            case "square" -> String.format(Locale.US, "step(%.7f, %s)", squareDuty, var);
            // Clamping at zero keeps the wave dark for the whole second half of the cycle, where
            // sin is negative.
            case "half-sine" -> "max(0.0, sin(" + var + " * 6.283185307))";
            // Starts at 1 at phase 0 and decays; with expDecay 5 it is about 0.0067 at phase 1,
            // giving a sharp attack and a long fade.
            case "exponential" -> String.format(Locale.US, "exp(-%s * %.7f)", var, expDecay);
            // A bell peaking at 1 at phase 0.5, and a larger gaussWidth narrows it: width 4 at
            // phase 0.25 gives exp(-1), about 0.37.
            case "gaussian" -> String.format(Locale.US, "exp(-pow((%s - 0.5) * %.7f, 2.0))", var, gaussWidth);
            // Any unmatched name falls back to a sine shifted into [0, 1]: 0.5 at phase 0, 1 at
            // 0.25 and 0 at 0.75.
            default -> "0.5 + 0.5 * sin(" + var + " * 6.283185307)";
        };
    }

    /**
     * Returns a GLSL expression of the texture coordinate that is later scaled and added to the
     * pulse angle, so texels with different values peak at different times. Unmatched modes fall
     * back to the vertical gradient on texCoord0.y.
     */
    private static String rippleExpr(String mode) {
        return switch (mode) {
            case "none" -> "0.0";
            case "horizontal" -> "texCoord0.x";
            // Distance from the texture centre, 0 there and about 0.707 at a corner, so bands
            // spread outward as rings.
            case "radial" -> "length(texCoord0 - vec2(0.5))";
            // Spans 0 to 2, twice the single-axis range, so at the same ripple amount twice as
            // many bands fit across the texture.
            case "diagonal" -> "texCoord0.x + texCoord0.y";
            case "anti-diagonal" -> "texCoord0.x - texCoord0.y";
            // atan returns [-pi, pi]; dividing by 2*pi and adding 0.5 moves it into [0, 1], so the
            // wave sweeps around the centre like a clock hand.
            case "angular" -> "(atan(texCoord0.y - 0.5, texCoord0.x - 0.5) / 6.283185307 + 0.5)";
            default -> "texCoord0.y";
        };
    }

    // A symmetric (0.5) split needs no warp, so the raw phase is used directly
    private static String asymmetryExpr(String asymmetry) {
        // r is the share of the cycle spent on the first half of the wave. The shader's asymWarp
        // maps phase [0, r) onto [0, 0.5) and [r, 1) onto [0.5, 1). With r = 1/3, phase 1/6
        // becomes 0.25 and phase 2/3 becomes 0.75.
        float r = switch (asymmetry) {
            case "1:2", "fast-rise" -> 1f / 3f;
            case "2:1", "slow-rise" -> 2f / 3f;
            case "1:3" -> 0.25f;
            case "3:1" -> 0.75f;
            default -> 0.5f;
        };
        // Unknown names reach this point through the 0.5 default, so they also get the plain
        // phase.
        if (Math.abs(r - 0.5f) < 0.001f) return "phase";
        // r is inlined as a literal, so 1/3 becomes asymWarp(phase, 0.3333333). r here is never 0
        // or 1, so neither branch of asymWarp divides by zero.
        return String.format(Locale.US, "asymWarp(phase, %.7f)", r);
    }

    /**
     * Pulse-mode shader. Each format specifier is filled by generatePulse in order of appearance,
     * so adding or moving one means changing that argument list the same way, and a literal
     * percent sign would have to be written %%. Texels that isTrim accepts go through applyPulse:
     * a texture 512 wide, with a height that is a multiple of 512 and a black texel at the origin.
     * Other texels are lit by the lightmap. With EMISSIVE defined, the branch is compiled out.
     */
    private static final String PULSE_TEMPLATE = """
        #version 330
        #extension GL_ARB_separate_shader_objects : require

        //  Trim detection adapted from Emissive Trims by Marlow Quince (CC BY 4.0)
        //  https://creativecommons.org/licenses/by/4.0/

        #include <minecraft:globals.glsl>
        #include <minecraft:fog.glsl>
        #include <minecraft:dynamictransforms.glsl>
        #include <minecraft:oit.glsl>

        uniform sampler2D Sampler0;

        #ifdef DISSOLVE
        uniform sampler2D DissolveMaskSampler;
        #endif

        #ifdef GLINT
        uniform sampler2D GlintSampler;
        #endif

        layout(location = 0) in float sphericalVertexDistance;
        layout(location = 1) in float cylindricalVertexDistance;
        #ifdef PER_FACE_LIGHTING
        layout(location = 2) in vec4 vertexPerFaceColorBack;
        layout(location = 3) in vec4 vertexPerFaceColorFront;
        #else
        layout(location = 2) in vec4 vertexColor;
        #endif

        #ifndef EMISSIVE
        layout(location = 4) in vec4 lightMapColor;
        #endif

        #ifndef NO_OVERLAY
        layout(location = 5) in vec4 overlayColor;
        #endif

        layout(location = 6) in vec2 texCoord0;
        #ifdef GLINT
        layout(location = 7) in vec2 texCoordGlint;
        #endif

        #ifndef OIT_ALPHA_ONLY
        layout(location = 0) out vec4 fragColor;
        #endif

        float hash(vec2 p) { return fract(sin(dot(p, vec2(12.9898,78.233))) * 43758.5453); }
        float asymWarp(float t, float r) { return t < r ? 0.5 * t / r : 0.5 + 0.5 * (t - r) / (1.0 - r); }

        bool isTrim() {
             ivec2 texSizeI = textureSize(Sampler0, 0);
             vec2 texSize = vec2(texSizeI);
             bool isTrimAtlas = (texture(Sampler0, vec2(0.0/texSize.x, 0.0/texSize.y)).rgb == vec3(0.0, 0.0, 0.0));
             return texSizeI.x == 512 && mod(texSize.y, 512.0) == 0.0 && isTrimAtlas;
         }

        vec4 applyPulse(vec4 color) {
            float time = GameTime;
            float cycle = %.7f;
            if (cycle > 0.0) time = mod(GameTime, cycle);
            float jitter = %.7f;
            float j = jitter > 0.0 ? hash(texCoord0) * jitter : 0.0;
            float angle = (time + j) * %.1f + %s * %.7f;
            float phase = fract(angle / 6.283185307);
            float warped = %s;
            float chroma = %.7f;
            float warpedG = chroma > 0.0 ? fract(warped + chroma * %.7f) : warped;
            float warpedB = chroma > 0.0 ? fract(warped + chroma * %.7f) : warped;
            float rawPulseR = %s;
            float rawPulseG = chroma > 0.0 ? %s : rawPulseR;
            float rawPulseB = chroma > 0.0 ? %s : rawPulseR;
            float pulseR = pow(rawPulseR, %.1f);
            float pulseG = pow(rawPulseG, %.1f);
            float pulseB = pow(rawPulseB, %.1f);
            float ri = %.7f; if (ri > 0.0 && cycle > 0.0 && time < ri) { float s = smoothstep(0.0, ri, time); pulseR *= s; pulseG *= s; pulseB *= s; }
            float ro = %.7f; if (ro > 0.0 && cycle > 0.0 && time > cycle - ro) { float s = 1.0 - smoothstep(cycle - ro, cycle, time); pulseR *= s; pulseG *= s; pulseB *= s; }
            if (%d > 0) {
                float pause = %.7f; float fade = %.7f;
                float segLen = cycle > 0.0 ? cycle / float(%d) : 1.0 / %.7f;
                float segT = cycle > 0.0 ? mod(time, segLen) / segLen : fract(time * %.7f);
                float gate = smoothstep(0.0, fade, segT) * (1.0 - smoothstep(1.0 - fade - pause, 1.0 - pause, segT));
                pulseR *= gate; pulseG *= gate; pulseB *= gate;
            }
            float dualA = %.7f;
            if (dualA > 0.0) {
                float dMod = 1.0 + dualA * (%s);
                pulseR *= dMod; pulseG *= dMod; pulseB *= dMod;
            }
            float eLight = %.7f;
            #ifndef EMISSIVE
            float eMod = 1.0 - eLight * ((lightMapColor.r + lightMapColor.g + lightMapColor.b) / 3.0);
            pulseR *= max(0.0, eMod); pulseG *= max(0.0, eMod); pulseB *= max(0.0, eMod);
            #endif
            float pNoise = %.7f;
            if (pNoise > 0.0) {
                float nv = pNoise * (hash(texCoord0 + fract(time * %.7f)) - 0.5);
                pulseR = clamp(pulseR + nv, 0.0, 1.0);
                pulseG = clamp(pulseG + nv, 0.0, 1.0);
                pulseB = clamp(pulseB + nv, 0.0, 1.0);
            }
            float df = %.7f;
            #ifndef EMISSIVE
            vec4 litColor = df > 0.0 ? max(color * lightMapColor, color * df) : color * lightMapColor;
            #else
            vec4 litColor = color;
            #endif
            vec4 brightColor = vec4(color.rgb * vec3(%.1f, %.1f, %.1f) * %.1f, color.a);
            float sat = %.7f;
            if (sat != 1.0) {
                vec3 gray = vec3(dot(brightColor.rgb, vec3(0.299, 0.587, 0.114)));
                brightColor.rgb = mix(gray, brightColor.rgb, sat);
            }
            float hue = %.7f;
            if (hue != 0.0) {
                float ha = hue * 0.017453292;
                float c = cos(ha), s = sin(ha);
                brightColor.rgb *= mat3(
                    vec3(0.299+0.701*c+0.168*s, 0.587-0.587*c+0.330*s, 0.114-0.114*c-0.497*s),
                    vec3(0.299-0.299*c-0.328*s, 0.587+0.413*c+0.035*s, 0.114-0.114*c+0.292*s),
                    vec3(0.299-0.300*c+1.250*s, 0.587-0.588*c-1.050*s, 0.114+0.886*c-0.203*s)
                );
            }
            color.r = mix(litColor.r, brightColor.r, pulseR);
            color.g = mix(litColor.g, brightColor.g, pulseG);
            color.b = mix(litColor.b, brightColor.b, pulseB);
            return color;
        }

        vec4 calculateFinalColor(vec4 color) {
            #ifndef NO_OVERLAY
            color.rgb = mix(overlayColor.rgb, color.rgb, overlayColor.a);
            #endif

            #ifndef EMISSIVE
            if (isTrim()) {
                color = applyPulse(color);
            } else {
                color *= lightMapColor;
            }
            #endif

            #ifdef GLINT
            vec4 glintColor = GlintAlpha * texture(GlintSampler, texCoordGlint);
            color.rgb += glintColor.rgb * glintColor.rgb;
            #endif

            #ifdef OIT_ACCUMULATE
            color = sampleColorForAccumulation(color);
            vec4 fogColor = vec4(FogColor.rgb * color.a, FogColor.a);
            #else
            vec4 fogColor = FogColor;
            #endif

            return apply_fog(color, sphericalVertexDistance, cylindricalVertexDistance, FogEnvironmentalStart, FogEnvironmentalEnd, FogRenderDistanceStart, FogRenderDistanceEnd, fogColor);
        }

        void main() {
            vec4 color = texture(Sampler0, texCoord0);

            #ifdef OIT_ADDITIVE
            color.a = min(0.99, color.a);
            #endif

            #ifdef ALPHA_CUTOUT
            if (color.a < ALPHA_CUTOUT) {
                discard;
            }
            #endif

            #ifdef PER_FACE_LIGHTING
            vec4 faceVertexColor = gl_FrontFacing ? vertexPerFaceColorFront : vertexPerFaceColorBack;
            #else
            vec4 faceVertexColor = vertexColor;
            #endif

            #ifdef DISSOLVE
            if (faceVertexColor.a < texture(DissolveMaskSampler, texCoord0).a) {
                discard;
            }
            faceVertexColor.a = 1.0;
            #endif

            color *= faceVertexColor * ColorModulator;

            #ifdef GLINT
            color.a = max(color.a, GlintAlpha);
            #endif

            #ifdef OIT_ALPHA_ONLY
            executeAlphaOnlyPhase(gl_FragCoord.z, color.a);
            #else
            fragColor = calculateFinalColor(color);
            #endif
        }
        """;

    /**
     * Fills PULSE_TEMPLATE from cfg. In applyPulse, the angle is game time times speed plus the
     * ripple offset. Game time is first wrapped to cycleLength when positive and given a per-texel
     * hash jitter. The phase is then warped, shaped per channel and raised to the curve power. It
     * is scaled by the ramp, flash gate, dual wave, light and noise terms, and finally blends each
     * channel from the lit colour toward the tinted, boosted colour.
     */
    public static String generatePulse(PulseTrimsConfig cfg) {
        String asymSnippet = asymmetryExpr(cfg.asymmetry);
        // The same shape is built over three phase variables so chromaShift can offset green and
        // blue from red by chroma times chromaRatioG or chromaRatioB. At a chroma of 0, the shader
        // reuses the red result for both.
        String waveR = waveformExpr(cfg.waveform, "warped", cfg.expDecay, cfg.gaussWidth, cfg.squareDuty);
        String waveG = waveformExpr(cfg.waveform, "warpedG", cfg.expDecay, cfg.gaussWidth, cfg.squareDuty);
        String waveB = waveformExpr(cfg.waveform, "warpedB", cfg.expDecay, cfg.gaussWidth, cfg.squareDuty);
        // With ripple 0.5, the ripple term adds 0.5 * 20 = 10 times this expression to the angle.
        // A radial corner texel (0.707) is therefore offset by about 7.07 radians, which fract
        // reduces to a lead of about 0.125 cycle.
        String rippleSnippet = rippleExpr(cfg.rippleMode);
        // The dual wave is driven by time, not by the warped phase; fract keeps it in the [0, 1]
        // range that waveformExpr needs. dualFreq is joined by string concatenation rather than
        // through the formatter, so its text is whatever Java prints for that value.
        String dualExpr = waveformExpr(cfg.dualWaveform, "fract((time + j) * " + cfg.dualFreq + ")",
                cfg.expDecay, cfg.gaussWidth, cfg.squareDuty);

        // Arguments follow the placeholders top to bottom, so flashCount and flashFreq appear
        // twice and curve three times. flashCount feeds %d and must be an integral type, or format
        // throws into writeToConfig's catch. The %.1f fields keep one decimal, so a speed of 2.25
        // is written as 2.3. For the flash gate, cycleLength 6 with flashCount 3 gives segments of
        // 2, putting time 3 at segT 0.5.
        return String.format(Locale.US, PULSE_TEMPLATE,
                cfg.cycleLength, cfg.intervalJitter,
                cfg.speed, rippleSnippet, cfg.ripple * RIPPLE_SCALE, asymSnippet,
                cfg.chromaShift,
                cfg.chromaRatioG, cfg.chromaRatioB,
                waveR, waveG, waveB,
                cfg.curve, cfg.curve, cfg.curve,
                cfg.rampIn, cfg.rampOut,
                cfg.flashCount, cfg.pauseLength, cfg.burstFade, cfg.flashCount, cfg.flashFreq, cfg.flashFreq,
                cfg.dualAmp, dualExpr,
                cfg.envLight,
                cfg.noise, cfg.noiseSpeed,
                cfg.darkFloor,
                cfg.tintR, cfg.tintG, cfg.tintB, cfg.boost,
                cfg.saturation, cfg.hue);
    }

    /**
     * Glow-mode shader with the same inputs, trim test and lightmap fallback as the pulse one.
     * applyGlow has no time term, so trim texels get a steady colour: the texture is tinted,
     * boosted, saturation-mixed, hue-rotated and optionally dimmed by the average lightmap
     * brightness. With an environment factor of 0.5 and a lightmap average of 0.8, the glow is
     * scaled by 0.6, and negative results clamp to 0.
     */
    private static final String GLOW_TEMPLATE = """
        #version 330
        #extension GL_ARB_separate_shader_objects : require

        //  Trim detection adapted from Emissive Trims by Marlow Quince (CC BY 4.0)
        //  https://creativecommons.org/licenses/by/4.0/

        #include <minecraft:globals.glsl>
        #include <minecraft:fog.glsl>
        #include <minecraft:dynamictransforms.glsl>
        #include <minecraft:oit.glsl>

        uniform sampler2D Sampler0;

        #ifdef DISSOLVE
        uniform sampler2D DissolveMaskSampler;
        #endif

        #ifdef GLINT
        uniform sampler2D GlintSampler;
        #endif

        layout(location = 0) in float sphericalVertexDistance;
        layout(location = 1) in float cylindricalVertexDistance;
        #ifdef PER_FACE_LIGHTING
        layout(location = 2) in vec4 vertexPerFaceColorBack;
        layout(location = 3) in vec4 vertexPerFaceColorFront;
        #else
        layout(location = 2) in vec4 vertexColor;
        #endif

        #ifndef EMISSIVE
        layout(location = 4) in vec4 lightMapColor;
        #endif

        #ifndef NO_OVERLAY
        layout(location = 5) in vec4 overlayColor;
        #endif

        layout(location = 6) in vec2 texCoord0;
        #ifdef GLINT
        layout(location = 7) in vec2 texCoordGlint;
        #endif

        #ifndef OIT_ALPHA_ONLY
        layout(location = 0) out vec4 fragColor;
        #endif

        bool isTrim() {
             ivec2 texSizeI = textureSize(Sampler0, 0);
             vec2 texSize = vec2(texSizeI);
             bool isTrimAtlas = (texture(Sampler0, vec2(0.0/texSize.x, 0.0/texSize.y)).rgb == vec3(0.0, 0.0, 0.0));
             return texSizeI.x == 512 && mod(texSize.y, 512.0) == 0.0 && isTrimAtlas;
         }

        vec4 applyGlow(vec4 color) {
            vec4 glow = vec4(color.rgb * vec3(%.1f, %.1f, %.1f) * %.1f, color.a);
            float sat = %.7f;
            if (sat != 1.0) {
                vec3 gray = vec3(dot(glow.rgb, vec3(0.299, 0.587, 0.114)));
                glow.rgb = mix(gray, glow.rgb, sat);
            }
            float h = %.7f;
            if (h != 0.0) {
                float ha = h * 0.017453292;
                float c = cos(ha), s = sin(ha);
                glow.rgb *= mat3(
                    vec3(0.299+0.701*c+0.168*s, 0.587-0.587*c+0.330*s, 0.114-0.114*c-0.497*s),
                    vec3(0.299-0.299*c-0.328*s, 0.587+0.413*c+0.035*s, 0.114-0.114*c+0.292*s),
                    vec3(0.299-0.300*c+1.250*s, 0.587-0.588*c-1.050*s, 0.114+0.886*c-0.203*s)
                );
            }
            float el = %.7f;
            #ifndef EMISSIVE
            if (el > 0.0) {
                float em = 1.0 - el * ((lightMapColor.r + lightMapColor.g + lightMapColor.b) / 3.0);
                glow.rgb *= max(0.0, em);
            }
            #endif
            return glow;
        }

        vec4 calculateFinalColor(vec4 color) {
            #ifndef NO_OVERLAY
            color.rgb = mix(overlayColor.rgb, color.rgb, overlayColor.a);
            #endif

            #ifndef EMISSIVE
            if (isTrim()) {
                color = applyGlow(color);
            } else {
                color *= lightMapColor;
            }
            #endif

            #ifdef GLINT
            vec4 glintColor = GlintAlpha * texture(GlintSampler, texCoordGlint);
            color.rgb += glintColor.rgb * glintColor.rgb;
            #endif

            #ifdef OIT_ACCUMULATE
            color = sampleColorForAccumulation(color);
            vec4 fogColor = vec4(FogColor.rgb * color.a, FogColor.a);
            #else
            vec4 fogColor = FogColor;
            #endif

            return apply_fog(color, sphericalVertexDistance, cylindricalVertexDistance, FogEnvironmentalStart, FogEnvironmentalEnd, FogRenderDistanceStart, FogRenderDistanceEnd, fogColor);
        }

        void main() {
            vec4 color = texture(Sampler0, texCoord0);

            #ifdef OIT_ADDITIVE
            color.a = min(0.99, color.a);
            #endif

            #ifdef ALPHA_CUTOUT
            if (color.a < ALPHA_CUTOUT) {
                discard;
            }
            #endif

            #ifdef PER_FACE_LIGHTING
            vec4 faceVertexColor = gl_FrontFacing ? vertexPerFaceColorFront : vertexPerFaceColorBack;
            #else
            vec4 faceVertexColor = vertexColor;
            #endif

            #ifdef DISSOLVE
            if (faceVertexColor.a < texture(DissolveMaskSampler, texCoord0).a) {
                discard;
            }
            faceVertexColor.a = 1.0;
            #endif

            color *= faceVertexColor * ColorModulator;

            #ifdef GLINT
            color.a = max(color.a, GlintAlpha);
            #endif

            #ifdef OIT_ALPHA_ONLY
            executeAlphaOnlyPhase(gl_FragCoord.z, color.a);
            #else
            fragColor = calculateFinalColor(color);
            #endif
        }
        """;

    /**
     * The seven arguments follow template order: tints and boost go to %.1f, and saturation, hue
     * and environment light to %.7f. A saturation of 1 or a hue of 0 skips that step in the
     * shader. Saturation 0 leaves only the luma gray, and hue is given in degrees.
     */
    public static String generateGlow(PulseTrimsConfig cfg) {
        return String.format(Locale.US, GLOW_TEMPLATE,
                cfg.glowTintR, cfg.glowTintG, cfg.glowTintB, cfg.glowBoost,
                cfg.glowSaturation, cfg.glowHue, cfg.glowEnvLight);
    }

    // Writes the entity fragment shader for the current mode into the mod's generated resource pack
    public static void writeToConfig() {
        // Values are read at call time, so the file reflects the config as it stands now, and a
        // later change needs another call.
        PulseTrimsConfig cfg = PulseTrimsConfig.getInstance();
        // The layout mirrors a resource pack's assets/minecraft/shaders/core, so entity.fsh sits
        // at the same path as the game's own core entity shader.
        Path dir = FabricLoader.getInstance().getConfigDir()
                .resolve("pulse-trims/pack/assets/minecraft/shaders/core");
        try {
            // Creates any missing parent folders and does nothing when they already exist, so a
            // first run needs no setup.
            Files.createDirectories(dir);
            // Only "off" and "glow" are matched; every other mode, including unknown text, gets
            // the pulse shader.
            String content = switch (cfg.mode) {
                case "off" -> VANILLA_TEMPLATE;
                case "glow" -> generateGlow(cfg);
                default -> generatePulse(cfg);
            };
            // writeString encodes as UTF-8 and by default creates or truncates the file, so each
            // call fully replaces the previous shader.
            Files.writeString(dir.resolve("entity.fsh"), content);
        } catch (Exception e) {
            // Folder, write and format failures are logged, not rethrown. A formatting error
            // happens before the write, leaving any existing file unchanged.
            PulseTrimsConfig.LOGGER.error("Failed to write entity.fsh", e);
        }
    }

    /**
     * Shader used when mode is off, with the same inputs and output as the others but no isTrim
     * test, so every texel is multiplied by the lightmap. It is written without String.format, so
     * percent signs here need no escaping.
     */
    private static final String VANILLA_TEMPLATE = """
        #version 330
        #extension GL_ARB_separate_shader_objects : require

        #include <minecraft:globals.glsl>
        #include <minecraft:fog.glsl>
        #include <minecraft:dynamictransforms.glsl>
        #include <minecraft:oit.glsl>

        uniform sampler2D Sampler0;

        #ifdef DISSOLVE
        uniform sampler2D DissolveMaskSampler;
        #endif

        #ifdef GLINT
        uniform sampler2D GlintSampler;
        #endif

        layout(location = 0) in float sphericalVertexDistance;
        layout(location = 1) in float cylindricalVertexDistance;
        #ifdef PER_FACE_LIGHTING
        layout(location = 2) in vec4 vertexPerFaceColorBack;
        layout(location = 3) in vec4 vertexPerFaceColorFront;
        #else
        layout(location = 2) in vec4 vertexColor;
        #endif

        #ifndef EMISSIVE
        layout(location = 4) in vec4 lightMapColor;
        #endif

        #ifndef NO_OVERLAY
        layout(location = 5) in vec4 overlayColor;
        #endif

        layout(location = 6) in vec2 texCoord0;
        #ifdef GLINT
        layout(location = 7) in vec2 texCoordGlint;
        #endif

        #ifndef OIT_ALPHA_ONLY
        layout(location = 0) out vec4 fragColor;
        #endif

        vec4 calculateFinalColor(vec4 color) {
            #ifndef NO_OVERLAY
            color.rgb = mix(overlayColor.rgb, color.rgb, overlayColor.a);
            #endif

            #ifndef EMISSIVE
            color *= lightMapColor;
            #endif

            #ifdef GLINT
            vec4 glintColor = GlintAlpha * texture(GlintSampler, texCoordGlint);
            color.rgb += glintColor.rgb * glintColor.rgb;
            #endif

            #ifdef OIT_ACCUMULATE
            color = sampleColorForAccumulation(color);
            vec4 fogColor = vec4(FogColor.rgb * color.a, FogColor.a);
            #else
            vec4 fogColor = FogColor;
            #endif

            return apply_fog(color, sphericalVertexDistance, cylindricalVertexDistance, FogEnvironmentalStart, FogEnvironmentalEnd, FogRenderDistanceStart, FogRenderDistanceEnd, fogColor);
        }

        void main() {
            vec4 color = texture(Sampler0, texCoord0);

            #ifdef OIT_ADDITIVE
            color.a = min(0.99, color.a);
            #endif

            #ifdef ALPHA_CUTOUT
            if (color.a < ALPHA_CUTOUT) {
                discard;
            }
            #endif

            #ifdef PER_FACE_LIGHTING
            vec4 faceVertexColor = gl_FrontFacing ? vertexPerFaceColorFront : vertexPerFaceColorBack;
            #else
            vec4 faceVertexColor = vertexColor;
            #endif

            #ifdef DISSOLVE
            if (faceVertexColor.a < texture(DissolveMaskSampler, texCoord0).a) {
                discard;
            }
            faceVertexColor.a = 1.0;
            #endif

            color *= faceVertexColor * ColorModulator;

            #ifdef GLINT
            color.a = max(color.a, GlintAlpha);
            #endif

            #ifdef OIT_ALPHA_ONLY
            executeAlphaOnlyPhase(gl_FragCoord.z, color.a);
            #else
            fragColor = calculateFinalColor(color);
            #endif
        }
        """;
}
