package com.LanviTec.action;

import static org.junit.jupiter.api.Assertions.*;

import com.Harbinger.Spore.Sentities.BaseEntities.Infected;
import com.LanviTec.HostFixture;
import com.LanviTec.ai.HiveFavorability;
import com.LanviTec.config.LanviTecConfig;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class HuntTest {
    HostFixture fx;
    ServerPlayer alex;

    @BeforeEach
    void setUp() {
        fx = new HostFixture();
        alex = fx.server.addPlayer("Alex", false);
        alex.m_6021_(100, 64, 400); // far outside the hive's 64-block range
        LanviTecConfig.SERVER.ai_hunt_patrol.set(true);
        LanviTecConfig.SERVER.ai_remote_hunt.set(true);
        LanviTecConfig.SERVER.ai_direct_hunt_enabled.set(false);
        LanviTecConfig.SERVER.ai_hunt_vigil_chance.set(0.0);
    }

    long unitsNear(Entity p) {
        return fx.level.entities().stream().filter(e -> !e.m_213877_()
                && e.getPersistentData().m_128441_("hivemind") && e.m_20270_(p) < 30).count();
    }

    // The patrol summons pursuers near a player in the territory and, by remote hunt, near a far one.
    @Test
    void patrolHuntsNearAndFarPlayers() {
        fx.proto(0);
        fx.tick(1);
        assertTrue(unitsNear(fx.steve) > 0);
        assertTrue(unitsNear(alex) > 0);
    }

    // The direct hunt summons near each player once per interval, whatever the number of hives.
    @Test
    void directHuntOncePerIntervalPerPlayer() {
        LanviTecConfig.SERVER.ai_hunt_patrol.set(false);
        LanviTecConfig.SERVER.ai_direct_hunt_enabled.set(true);
        LanviTecConfig.SERVER.ai_direct_hunt_interval_ticks.set(300);
        LanviTecConfig.SERVER.ai_direct_hunt_waves.set(4);
        fx.proto(0);
        fx.spawn("spore:proto", 140, 100);
        fx.tick(100);
        assertEquals(4, unitsNear(fx.steve));
        assertEquals(4, unitsNear(alex));
        fx.tick(299);
        assertEquals(4, unitsNear(fx.steve));
        fx.tick(1);
        assertEquals(8, unitsNear(fx.steve));
        assertEquals(8, unitsNear(alex));
    }

    // Friendly players (favorability at the peace threshold) are spared by patrol, remote and direct hunts.
    @Test
    void friendlyPlayersAreSpared() {
        LanviTecConfig.SERVER.ai_direct_hunt_enabled.set(true);
        int peace = LanviTecConfig.SERVER.ai_favorability_peace_threshold.get();
        HiveFavorability.set(fx.steve, peace);
        HiveFavorability.set(alex, peace);
        fx.proto(0);
        fx.tick(201);
        assertEquals(0, fx.level.entities().stream().filter(e -> e.getPersistentData().m_128441_("hivemind")).count());
    }

    // Spore mobs never keep a friendly player as target: the target change is refused, the 100-tick sweep drops old ones.
    @Test
    void sporeMobsNeverTargetFriendlyPlayers() {
        LanviTecConfig.SERVER.ai_hunt_patrol.set(false);
        int peace = LanviTecConfig.SERVER.ai_favorability_peace_threshold.get();
        Infected a = fx.spawn("spore:inf_human", 110, 100);
        Infected b = fx.spawn("spore:inf_human", 110, 100);
        a.m_6710_(fx.steve);
        assertSame(fx.steve, a.m_5448_());
        HiveFavorability.set(fx.steve, peace);
        b.m_6710_(fx.steve);
        assertNull(b.m_5448_());
        b.m_6710_(alex);
        assertSame(alex, b.m_5448_());
        fx.tick(99);
        assertSame(fx.steve, a.m_5448_());
        fx.tick(1);
        assertNull(a.m_5448_());
    }
}
