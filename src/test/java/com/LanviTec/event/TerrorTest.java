package com.LanviTec.event;

import static org.junit.jupiter.api.Assertions.*;

import com.Harbinger.Spore.Sentities.BaseEntities.Infected;
import com.Harbinger.Spore.Sentities.BaseEntities.Organoid;
import com.LanviTec.HostFixture;
import com.LanviTec.config.LanviTecConfig;
import java.util.List;
import java.util.UUID;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TerrorTest {
    HostFixture fx;
    ServerLevel nether;

    @BeforeEach
    void setUp() {
        fx = new HostFixture();
        LanviTecConfig.SERVER.ai_terror_mode.set(true);
        LanviTecConfig.SERVER.ai_hunt_patrol.set(false);
        LanviTecConfig.SERVER.ai_direct_hunt_enabled.set(false);
        nether = new ServerLevel(fx.server, new ResourceKey<>(new ResourceLocation("minecraft", "the_nether")));
    }

    // Spore mobs joining in terror mode get 100 times their max health, at full health, once:
    // the same mob joining again (a reload or a change of dimension) keeps it; players don't.
    @Test
    void sporeMobsJoinWithHundredfoldHealth() {
        Infected inf = fx.spawn("spore:inf_human", 110, 100);
        assertEquals(2000f, inf.m_21233_());
        assertEquals(2000f, inf.m_21223_());
        nether.m_7967_(inf);
        assertEquals(2000f, inf.m_21233_());
        assertEquals(20f, fx.server.addPlayer("Alex", false).m_21233_());
    }

    // Infected and organoids within 64 blocks of a player turn on that player; farther ones don't.
    @Test
    void nearbyMobsTurnOnPlayers() {
        ServerPlayer alex = fx.server.addPlayer("Alex", false);
        alex.m_6021_(100, 64, 1000);
        Infected nearSteve = fx.spawn("spore:inf_human", 110, 100);
        Organoid nearAlex = fx.spawn("spore:mound", 100, 1030);
        Infected far = fx.spawn("spore:inf_human", 100, 500);
        fx.tick(1);
        assertSame(fx.steve, nearSteve.m_5448_());
        assertSame(alex, nearAlex.m_5448_());
        assertNull(far.m_5448_());
    }

    // Every 600 ticks an organoid appears 8-16 blocks from each player, aimed at them; a player
    // in another dimension gets none here, and no mob here turns on him.
    @Test
    void organoidNearEachPlayerEvery600Ticks() {
        ServerPlayer alex = fx.server.addPlayer("Alex", false);
        alex.m_6021_(100, 64, 1000);
        ServerPlayer away = new ServerPlayer(fx.server, nether, "Away", UUID.randomUUID(), 0);
        away.m_6027_(100, 64, -1000);
        fx.server.m_6846_().m_11314_().add(away);
        Infected here = fx.spawn("spore:inf_human", 110, -1000);
        fx.tick(599);
        assertTrue(organoidsNear(fx.steve).isEmpty());
        fx.tick(1);
        for (ServerPlayer p : List.of(fx.steve, alex)) {
            List<Organoid> near = organoidsNear(p);
            assertEquals(1, near.size());
            assertTrue(near.get(0).m_20270_(p) >= 7.5 && near.get(0).m_20270_(p) <= 16.5);
            assertSame(p, near.get(0).m_5448_());
        }
        assertTrue(organoidsNear(away).isEmpty());
        assertNull(here.m_5448_());
        fx.tick(600);
        assertEquals(2, organoidsNear(fx.steve).size());
    }

    List<Organoid> organoidsNear(Entity p) {
        return fx.level.entities().stream().filter(e -> e instanceof Organoid && e.m_20270_(p) < 20)
                .map(e -> (Organoid) e).toList();
    }

    // In terror mode the AI entry points (chat, death, proactive, reveal, directive) stay silent.
    @Test
    void aiEntryPointsStaySilent() {
        LanviTecConfig.SERVER.ai_enabled.set(true);
        LanviTecConfig.SERVER.ai_chat_cooldown_ticks.set(0);
        fx.proto(0);
        fx.server.chat(fx.steve, "你好");
        fx.steve.hurt(new DamageSource("fall", null), 1000);
        fx.tick(700);
        assertTrue(HostFixture.shown(fx.steve, "chat").stream().noneMatch(s -> s.startsWith("[雏型蜂巢思维]")));
        assertTrue(HostFixture.shown(fx.steve, "title").isEmpty());
        LanviTecConfig.SERVER.ai_terror_mode.set(false);
        fx.server.chat(fx.steve, "你好");
        fx.tick(1);
        assertTrue(HostFixture.shown(fx.steve, "chat").stream().anyMatch(s -> s.contains("我听见了")));
    }
}
