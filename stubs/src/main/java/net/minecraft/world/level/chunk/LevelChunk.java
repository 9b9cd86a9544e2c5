// Stand-in for Minecraft's LevelChunk (stubs/): the flat world is whole, so a chunk carries nothing.
package net.minecraft.world.level.chunk;

public class LevelChunk {
}
