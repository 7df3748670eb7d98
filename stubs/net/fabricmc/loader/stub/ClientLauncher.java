// Stand-in for the Fabric loader's part of a game start, which no registry here serves: it starts
// the client entrypoints that fabric.mod.json names, and nothing else. It stays out of the mod jar.
package net.fabricmc.loader.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import net.fabricmc.api.ClientModInitializer;

public class ClientLauncher {

    public static void main(String[] args) throws Exception {
        try (Reader reader = new InputStreamReader(
                ClientLauncher.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            JsonObject mod = JsonParser.parseReader(reader).getAsJsonObject();
            for (JsonElement entrypoint : mod.getAsJsonObject("entrypoints").getAsJsonArray("client")) {
                ClientModInitializer initializer = (ClientModInitializer) Class.forName(entrypoint.getAsString())
                        .getDeclaredConstructor().newInstance();
                initializer.onInitializeClient();
            }
        }
    }
}
