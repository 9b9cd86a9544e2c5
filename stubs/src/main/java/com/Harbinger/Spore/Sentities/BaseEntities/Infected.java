// Stand-in for Spore's Infected (stubs/): a mob a hive can link and send searching.
package com.Harbinger.Spore.Sentities.BaseEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Infected extends Mob {
    private boolean linked;
    private BlockPos searchPos = BlockPos.f_121853_;

    public Infected(EntityType<? extends Infected> type, Level level) { super(type, level); }

    public boolean getLinked() { return linked; }

    /** Host-internal: links this infected to a hive. */
    public void setLinked(boolean linked) { this.linked = linked; }

    public void setSearchPos(BlockPos pos) { searchPos = pos; }

    /** Host-internal: where it was sent to search (BlockPos.ZERO when never sent). */
    public BlockPos getSearchPos() { return searchPos; }
}
