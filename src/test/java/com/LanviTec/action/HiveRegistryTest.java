package com.LanviTec.action;

import static org.junit.jupiter.api.Assertions.*;

import com.Harbinger.Spore.Core.SConfig;
import com.Harbinger.Spore.Core.Sentities;
import com.Harbinger.Spore.Sentities.Organoids.Proto;
import com.LanviTec.HostFixture;
import java.util.List;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import org.junit.jupiter.api.Test;

class HiveRegistryTest {
    final HostFixture fx = new HostFixture();

    // A Proto that joins a level is a hivemind of it; one that leaves (unloaded or removed) is not.
    @Test
    void joinAndLeave() {
        Proto a = fx.proto(0), b = fx.proto(1);
        fx.spawn("spore:inf_human", 110, 100);
        assertEquals(List.of(a, b), HiveRegistry.getHiveminds(fx.level));
        MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(a, fx.level)); // its chunk unloads, it lives on
        assertEquals(List.of(b), HiveRegistry.getHiveminds(fx.level));
        b.remove();
        fx.tick(1);
        assertFalse(HiveRegistry.hasHiveminds(fx.level));
    }

    // Hiveminds are kept per dimension, and registered even when Spore's config is absent.
    @Test
    void perDimensionAndWithoutSporeConfig() {
        ServerLevel nether = new ServerLevel(fx.server, new ResourceKey<>(new ResourceLocation("minecraft", "the_nether")));
        Proto p = Sentities.PROTO.get().m_20615_(nether);
        var cfg = SConfig.SERVER;
        SConfig.SERVER = null;
        try {
            nether.m_7967_(p);
        } finally {
            SConfig.SERVER = cfg;
        }
        assertEquals(List.of(p), HiveRegistry.getHiveminds(nether));
        assertFalse(HiveRegistry.hasHiveminds(fx.level));
    }
}
