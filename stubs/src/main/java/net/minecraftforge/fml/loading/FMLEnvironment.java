// Stand-in for Forge's FMLEnvironment (stubs/): the side this game runs as.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    /** Set by ModLoader.loadMods; null before. */
    public static Dist dist;
}
