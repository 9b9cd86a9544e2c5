// Stand-in for Spore's Calamity (stubs/): a large mob that roams to a search area.
package com.Harbinger.Spore.Sentities.BaseEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Calamity extends Mob {
    private BlockPos searchArea = BlockPos.f_121853_;

    public Calamity(EntityType<? extends Calamity> type, Level level) { super(type, level); }

    /** BlockPos.ZERO while idle. */
    public BlockPos getSearchArea() { return searchArea; }

    public void setSearchArea(BlockPos pos) { searchArea = pos; }
}
