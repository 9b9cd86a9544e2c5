// Stand-in for Spore's effect holder (stubs/): registers spore:madness.
package com.Harbinger.Spore.Core;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * The madness effect is a bare MobEffect, given no category or colour.
 */
public class Seffects {
    public static final RegistryObject<MobEffect> MADNESS =
            ForgeRegistries.MOB_EFFECTS.register(new ResourceLocation("spore", "madness"), new MobEffect());
}
