// Stand-in for Spore's Mound (stubs/): only the member LanviTec calls.
package com.Harbinger.Spore.Sentities.Organoids;

import com.Harbinger.Spore.Sentities.BaseEntities.Organoid;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Mound extends Organoid {
    private int maxAge;

    public Mound(EntityType<? extends Mound> type, Level level) { super(type, level); }

    public void setMaxAge(int maxAge) { this.maxAge = maxAge; }
}
