// Stand-in for Spore's ScentEntity (stubs/): a bait entity; only the members LanviTec calls.
package com.Harbinger.Spore.Sentities.Utility;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class ScentEntity extends Entity {
    private boolean overcharged;

    public ScentEntity(EntityType<? extends ScentEntity> type, Level level) { super(type, level); }

    public void setOvercharged(boolean overcharged) { this.overcharged = overcharged; }
}
