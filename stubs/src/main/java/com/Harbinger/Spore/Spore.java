// Stand-in for the Spore mod's main class (stubs/): constructing it registers Spore's types.
package com.Harbinger.Spore;

import com.Harbinger.Spore.Core.Seffects;
import com.Harbinger.Spore.Core.Sentities;

import java.util.Objects;

import net.minecraftforge.fml.common.Mod;

@Mod("spore")
public class Spore {
    public Spore() {
        // Reading the holders runs their static registration into ForgeRegistries.
        Objects.requireNonNull(Sentities.PROTO.get());
        Objects.requireNonNull(Seffects.MADNESS.get());
    }
}
