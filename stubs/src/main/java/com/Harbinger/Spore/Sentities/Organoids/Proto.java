// Stand-in for Spore's Proto hivemind (stubs/): only the members LanviTec calls.
package com.Harbinger.Spore.Sentities.Organoids;

import com.Harbinger.Spore.Core.SConfig;
import com.Harbinger.Spore.Sentities.BaseEntities.Organoid;
import com.Harbinger.Spore.Sentities.FoliageSpread;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Proto extends Organoid implements FoliageSpread {
    private static final Logger LOGGER = LoggerFactory.getLogger(Proto.class);
    public static final EntityDataAccessor<BlockPos> NODE = new EntityDataAccessor<>(0);

    public List<String> team_1 = new ArrayList<>(List.of("spore:inf_human", "spore:knight"));
    public List<String> team_2 = new ArrayList<>(List.of("spore:mound", "spore:verwa"));
    public List<String> team_3 = new ArrayList<>(List.of("spore:icarus_1", "spore:icarus_2"));
    public List<String> team_4 = new ArrayList<>(List.of("spore:vigil", "spore:inf_human"));

    public Proto(EntityType<? extends Proto> type, Level level) {
        super(type, level);
        m_20088_().define(NODE, BlockPos.f_121853_);
        m_21051_(Attributes.f_22276_).m_22100_(100);
    }

    /** The area the hive watches: its box grown by proto_range. */
    public AABB seachbox() {
        return m_20191_().m_82400_(SConfig.SERVER.proto_range.get());
    }

    /** Marks the spot as infected (kept in its persistent data as "infection") and logs it. */
    @Override
    public void SpreadInfection(Level level, double range, BlockPos pos) {
        // Changes no block, and range is only logged; in Spore this call spreads infected growth
        // over the blocks around pos.
        getPersistentData().m_128359_("infection", pos.m_123344_());
        LOGGER.info("Proto {} spreads infection around {} (range {})", m_19879_(), pos.m_123344_(), range);
    }
}
