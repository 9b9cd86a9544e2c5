// Stand-in for Spore's Organoid (stubs/): a hive structure mob that keeps its distance.
package com.Harbinger.Spore.Sentities.BaseEntities;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Organoid extends Mob {
    private boolean emerging;

    public Organoid(EntityType<? extends Organoid> type, Level level) { super(type, level); }

    public boolean isCloseCombatant() { return false; }

    /** Starts the rise out of the ground. */
    public void tickEmerging() { emerging = true; }
}
