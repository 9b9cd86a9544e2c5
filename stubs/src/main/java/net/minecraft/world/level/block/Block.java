// Stand-in for Minecraft's Block (stubs/): a named block kind with one state.
package net.minecraft.world.level.block;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final String name;
    private final BlockState defaultState;

    Block(String name, boolean solid) {
        this.name = name;
        defaultState = new BlockState(this, solid);
    }

    /** getName */
    public MutableComponent m_49954_() { return Component.m_237113_(name); }

    /** Host-internal. */
    public BlockState defaultBlockState() { return defaultState; }
}
