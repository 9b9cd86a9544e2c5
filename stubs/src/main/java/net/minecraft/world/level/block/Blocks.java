// Stand-in for Minecraft's Blocks (stubs/): the blocks of the host's flat world.
package net.minecraft.world.level.block;

public class Blocks {
    public static final Block AIR = new Block("Air", false);
    public static final Block STONE = new Block("Stone", true);
    public static final Block COBBLESTONE = new Block("Cobblestone", true);
}
