// Stand-in for Forge's FMLPaths (stubs/): the config folder inside the game folder.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR;

    /** Host-internal: the game folder, set by ModLoader.loadMods. */
    public static Path gameDir;

    public Path get() {
        return gameDir.resolve("config");
    }
}
