// Stand-in for Spore's FoliageSpread (stubs/): only the member LanviTec calls.
package com.Harbinger.Spore.Sentities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public interface FoliageSpread {
    void SpreadInfection(Level level, double range, BlockPos pos);
}
