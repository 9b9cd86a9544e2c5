// Stand-in for Minecraft's Heightmap (stubs/): only the type LanviTec asks for.
package net.minecraft.world.level.levelgen;

public class Heightmap {
    public enum Types {
        MOTION_BLOCKING_NO_LEAVES
    }
}
