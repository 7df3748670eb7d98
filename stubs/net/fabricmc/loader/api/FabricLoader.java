// Stand-in for the Fabric loader, which no registry here serves; the game supplies the real one,
// so this file stays out of the mod jar.
package net.fabricmc.loader.api;

import java.nio.file.Path;

public interface FabricLoader {

    // The game directory is the working directory, as when the game runs
    static FabricLoader getInstance() {
        return () -> Path.of("config").toAbsolutePath();
    }

    Path getConfigDir();
}
