// Stand-in for Minecraft's BlockState (stubs/): only the members LanviTec calls.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class BlockState {
    private final Block block;
    private final boolean solid;

    /** Host-internal: made by Block. */
    public BlockState(Block block, boolean solid) {
        this.block = block;
        this.solid = solid;
    }

    /** isAir */
    public boolean m_60795_() { return block == Blocks.AIR; }

    /** isSolid */
    public boolean m_280296_() { return solid; }

    /** getBlock */
    public Block m_60734_() { return block; }
}
