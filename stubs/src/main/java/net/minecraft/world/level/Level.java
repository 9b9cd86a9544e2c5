// Stand-in for Minecraft's Level (stubs/): only the members LanviTec calls, plus the host's entities
// and setBlock. A flat world: stone below y = 64, air above, changed blocks kept.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

public abstract class Level {
    public static final ResourceKey<Level> f_46428_ = new ResourceKey<>(new ResourceLocation("minecraft", "overworld"));
    private static final int MIN_Y = -64, MAX_Y = 320;

    public final boolean f_46443_;
    private final ResourceKey<Level> dimension;
    private final RandomSource random = RandomSource.m_216327_();
    private final Map<BlockPos, BlockState> blocks = new ConcurrentHashMap<>();
    /** Copy-on-write: iterating never sees entities added or removed meanwhile. */
    private final List<Entity> entities = new CopyOnWriteArrayList<>();
    protected volatile long gameTime;

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.f_46443_ = clientSide;
    }

    public long m_46467_() { return gameTime; }
    public ResourceKey<Level> m_46472_() { return dimension; }
    public RandomSource m_213780_() { return random; }

    /** Host: the entities in this level, removed ones included until the level drops them. */
    public List<Entity> entities() { return entities; }

    public boolean m_7967_(Entity entity) {
        entities.add(entity);
        // Always returns true: a cancelled join event neither keeps the entity out nor gives
        // false, unlike Forge's server level.
        MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this));
        return true;
    }

    public BlockState m_8055_(BlockPos pos) {
        BlockState state = blocks.get(pos);
        if (state != null) return state;
        return (pos.m_123342_() < 64 ? Blocks.STONE : Blocks.AIR).defaultBlockState();
    }

    public void setBlock(BlockPos pos, BlockState state) { blocks.put(pos, state); }

    /** The first free block above the top solid one in the column of pos. */
    public BlockPos m_5452_(Heightmap.Types type, BlockPos pos) {
        // The heightmap type is ignored and the column is scanned down for the first solid block,
        // so untouched ground gives y 64 and a column with no solid block gives -64.
        int y = MAX_Y - 1;
        while (y >= MIN_Y && !m_8055_(new BlockPos(pos.m_123341_(), y, pos.m_123343_())).m_280296_()) y--;
        return new BlockPos(pos.m_123341_(), y + 1, pos.m_123343_());
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities) {
            if (!e.m_213877_() && type.isInstance(e) && e.m_20191_().intersects(box) && filter.test(type.cast(e)))
                out.add(type.cast(e));
        }
        return out;
    }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        return m_6443_(type, box, e -> true);
    }

    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter) {
        return m_6443_(Entity.class, box, e -> e != except && filter.test(e));
    }

    public List<Entity> m_45933_(Entity except, AABB box) {
        return m_6249_(except, box, e -> true);
    }
}
