package com.bd0518.pulse_trims;

import com.bd0518.pulse_trims.shader.ShaderGenerator;

import net.fabricmc.api.ClientModInitializer;

// The mod's start: the loader calls it once the game starts, and the shader is written from the settings then
public class PulseTrimsClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        ShaderGenerator.writeToConfig();
    }
}
