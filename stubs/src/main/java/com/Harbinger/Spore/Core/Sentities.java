// Stand-in for Spore's entity type holder (stubs/): registers the types LanviTec names.
package com.Harbinger.Spore.Core;

import com.Harbinger.Spore.Sentities.BaseEntities.Infected;
import com.Harbinger.Spore.Sentities.Organoids.Mound;
import com.Harbinger.Spore.Sentities.Organoids.Proto;
import com.Harbinger.Spore.Sentities.Organoids.Verwa;
import com.Harbinger.Spore.Sentities.Organoids.Vigil;
import com.Harbinger.Spore.Sentities.Utility.ScentEntity;
import com.Harbinger.Spore.Sentities.VariantKeeper;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class Sentities {
    public static final RegistryObject<EntityType<Proto>> PROTO = register("proto", Proto::new);
    public static final RegistryObject<EntityType<Infected>> INF_HUMAN = register("inf_human", Infected::new);
    public static final RegistryObject<EntityType<Infected>> KNIGHT = register("knight", Infected::new);
    public static final RegistryObject<EntityType<Mound>> MOUND = register("mound", Mound::new);
    public static final RegistryObject<EntityType<Vigil>> VIGIL = register("vigil", Vigil::new);
    public static final RegistryObject<EntityType<Verwa>> VERWA = register("verwa", Verwa::new);
    public static final RegistryObject<EntityType<Icarus>> ICARUS = register("icarus", Icarus::new);
    public static final RegistryObject<EntityType<ScentEntity>> SCENT = register("scent", ScentEntity::new);

    /** A flying infected that comes in variants ("spore:icarus_1"). */
    public static class Icarus extends Infected implements VariantKeeper {
        private int variant;

        public Icarus(EntityType<? extends Icarus> type, Level level) { super(type, level); }

        @Override
        public void setVariant(int variant) { this.variant = variant; }
    }

    private static <E extends Entity> RegistryObject<EntityType<E>> register(String name, EntityType.EntityFactory<E> factory) {
        // Types are built and registered as soon as this class loads, with no size or spawn
        // category; Spore instead registers sized types through a deferred register during mod
        // loading.
        return ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("spore", name), new EntityType<>("spore:" + name, factory));
    }
}
