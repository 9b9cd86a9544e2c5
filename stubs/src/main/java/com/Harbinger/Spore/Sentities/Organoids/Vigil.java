// Stand-in for Spore's Vigil (stubs/): an organoid raider serving a Proto.
package com.Harbinger.Spore.Sentities.Organoids;

import com.Harbinger.Spore.Sentities.BaseEntities.Organoid;
import com.Harbinger.Spore.Sentities.VariantKeeper;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Vigil extends Organoid implements VariantKeeper {
    private Proto proto;
    private int variant;

    public Vigil(EntityType<? extends Vigil> type, Level level) { super(type, level); }

    /**
     * The Proto is only stored; unlike Spore, nothing here acts on it.
     */
    public void setProto(Proto proto) { this.proto = proto; }

    @Override
    public void setVariant(int variant) { this.variant = variant; }
}
