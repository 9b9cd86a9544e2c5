package com.LanviTec.ai;

import static org.junit.jupiter.api.Assertions.*;

import com.Harbinger.Spore.Sentities.BaseEntities.Infected;
import com.Harbinger.Spore.Sentities.Organoids.Proto;
import com.LanviTec.HostFixture;
import com.LanviTec.config.LanviTecConfig;
import java.util.List;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DirectiveTest {
    static final String THINK0 = "它拿着火把与剑，我派快速单位从侧翼咬他。", MSG0 = "The flesh remembers. Come closer, so we may remember you.";
    final LanviTecConfig.Server c = LanviTecConfig.SERVER;
    HostFixture fx;
    ServerPlayer dev;

    @BeforeEach
    void setUp() {
        fx = new HostFixture();
        dev = fx.server.addPlayer("Dev", false);
        c.ai_enabled.set(true);
        c.ai_mock_mode.set(true);
        c.ai_max_calls_per_hour.set(10000);
        c.ai_min_interval_ticks.set(120000);
        c.ai_hunt_patrol.set(false);
        c.ai_direct_hunt_enabled.set(false);
        c.ai_proactive_chat_enabled.set(false);
        c.ai_reveal_enabled.set(false);
        c.ai_announce_plan.set(true);
    }

    long units(Proto p) {
        return fx.level.entities().stream().filter(e -> e.getPersistentData().m_128441_("hivemind")
                && e.getPersistentData().m_128451_("hivemind") == p.m_19879_()).count();
    }

    long reports(ServerPlayer pl) {
        return HostFixture.shown(pl, "chat").stream().filter(s -> s.startsWith("[雏型蜂巢思维] 派出去3个")).count();
    }

    Infected infected(boolean linked) {
        Infected i = fx.spawn("spore:inf_human", 125, 100);
        i.setLinked(linked);
        return i;
    }

    // Thinking on every actionbar, plan as title, units with the hive's tag 200 ticks later, battle report 600 ticks later.
    @Test
    void directiveAnnouncedThenExecutedThenReported() {
        Proto p = fx.proto(0);
        fx.tick(2);
        for (ServerPlayer pl : List.of(fx.steve, dev)) {
            assertEquals(List.of(THINK0), HostFixture.shown(pl, "actionbar").stream().filter(THINK0::equals).toList());
            assertTrue(HostFixture.shown(pl, "title").contains(MSG0));
        }
        fx.tick(199);
        assertEquals(0, units(p));
        fx.tick(1);
        assertEquals(3, units(p));
        fx.tick(400); // the report is due now; its line is applied on the next tick, like every reply
        assertEquals(0, reports(fx.steve));
        fx.tick(1);
        assertTrue(HostFixture.shown(fx.steve, "chat").contains("[雏型蜂巢思维] 派出去3个，活着回来3个。……哦你还活着？挺好，我还没玩够。"));
        assertEquals(1, reports(dev));
    }

    // The watch list sends idle linked infected at the top threat; busy or unlinked ones are left alone.
    @Test
    void watchlistFocusesFireOnTopThreat() {
        Infected idle = infected(true), loose = infected(false), busy = infected(true);
        busy.m_6710_(fx.steve);
        fx.proto(0);
        fx.tick(2);
        assertSame(dev, idle.m_5448_());
        assertNull(loose.m_5448_());
        assertSame(fx.steve, busy.m_5448_());
        assertTrue(HostFixture.shown(fx.steve, "title").contains("猎杀名单：Dev(威胁7)——持火焰武器，危险"));
    }

    // A friendly player (favorability at the peace threshold) on the watch list is neither hunted nor published.
    @Test
    void watchlistSparesFriendlyPlayer() {
        HiveFavorability.set(dev, c.ai_favorability_peace_threshold.get());
        Infected idle = infected(true);
        fx.proto(0);
        fx.tick(2);
        assertNull(idle.m_5448_());
        assertTrue(HostFixture.shown(fx.steve, "chat").stream().noneMatch(s -> s.contains("猎杀名单")));
        assertTrue(HostFixture.shown(fx.steve, "title").contains(MSG0));
    }

    // A hive that dies during the warning sends nothing and reports nothing; unannounced plans run at once.
    @Test
    void deadHiveSkipsPlanAndUnannouncedPlanRunsAtOnce() {
        Proto p = fx.proto(0);
        fx.tick(2);
        p.remove();
        fx.tick(700);
        assertEquals(0, units(p));
        assertEquals(0, reports(fx.steve));
        c.ai_announce_plan.set(false);
        Proto q = fx.proto(2);
        fx.tick(2);
        assertEquals(1, units(q));
        assertTrue(HostFixture.shown(fx.steve, "title").stream().noneMatch(s -> s.startsWith("The hive grows")));
    }
}
