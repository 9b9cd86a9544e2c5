// Stand-in for Spore's Verwa (stubs/): an organoid; LanviTec only calls the Mob members on it.
package com.Harbinger.Spore.Sentities.Organoids;

import com.Harbinger.Spore.Sentities.BaseEntities.Organoid;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Verwa extends Organoid {
    public Verwa(EntityType<? extends Verwa> type, Level level) { super(type, level); }
}
