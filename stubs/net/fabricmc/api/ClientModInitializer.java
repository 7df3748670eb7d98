// Stand-in for the Fabric loader, which no registry here serves; the game supplies the real one,
// so this file stays out of the mod jar.
package net.fabricmc.api;

public interface ClientModInitializer {

    void onInitializeClient();
}
