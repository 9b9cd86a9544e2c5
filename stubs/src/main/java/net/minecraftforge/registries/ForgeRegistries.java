// Stand-in for Forge's ForgeRegistries (stubs/): the entity type and effect registries, the
// latter starting with the vanilla effects LanviTec names.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;

public class ForgeRegistries {
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = new IForgeRegistry<>();
    public static final IForgeRegistry<MobEffect> MOB_EFFECTS = new IForgeRegistry<>();

    static {
        for (String id : new String[] { "speed", "strength", "fire_resistance", "invisibility", "resistance" }) {
            MOB_EFFECTS.register(new ResourceLocation("minecraft", id), new MobEffect());
        }
    }
}
