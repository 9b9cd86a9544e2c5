// Stand-in for Minecraft's ServerLevel (stubs/): only the members LanviTec calls, plus the host's tick,
// destroyBlock and placeBlock.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.level.BlockEvent;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
    }

    public MinecraftServer m_7654_() { return server; }
    public DimensionDataStorage m_8895_() { return server.storage(); }
    public LevelChunk m_6325_(int chunkX, int chunkZ) { return new LevelChunk(); }
    public DifficultyInstance m_6436_(BlockPos pos) { return new DifficultyInstance(); }

    /** Host: game time advances, each living entity gets a LivingTickEvent and each entity its tick;
     *  then removed entities are dropped with EntityLeaveLevelEvent. */
    public void tick() {
        gameTime++;
        for (Entity e : entities()) {
            if (e.m_213877_()) continue;
            if (e instanceof LivingEntity living) MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(living));
            e.tick();
        }
        for (Entity e : entities()) {
            if (e.m_213877_() && entities().remove(e)) MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(e, this));
        }
    }

    /** Host: the level unloads when the server stops: each entity is removed and leaves it. */
    public void close() {
        for (Entity e : entities()) {
            e.remove();
            if (entities().remove(e)) MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(e, this));
        }
    }

    /** Host: the player breaks the block: BlockEvent.BreakEvent with the old state, then air. */
    public void destroyBlock(BlockPos pos, ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(this, pos, m_8055_(pos), player));
        setBlock(pos, Blocks.AIR.defaultBlockState());
    }

    /** Host: the player places the block, then BlockEvent.EntityPlaceEvent. */
    public void placeBlock(BlockPos pos, BlockState state, ServerPlayer player) {
        setBlock(pos, state);
        MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(this, pos, state, player));
    }
}
