/*
 * Tests how the hive reacts to deaths in a HostFixture world: its chat remark on a player's death
 * and the cooldown on that remark, marking a player who kills a tagged infected, and the dossier a
 * dying Proto drops. setUp builds a fresh fixture before every test and turns the AI on, with
 * patrol and direct hunting off. dieAt moves the clock to an exact tick before a lethal hit.
 */
package com.LanviTec.event;

import static org.junit.jupiter.api.Assertions.*;

import com.Harbinger.Spore.Sentities.BaseEntities.Infected;
import com.Harbinger.Spore.Sentities.Organoids.Proto;
import com.LanviTec.HostFixture;
import com.LanviTec.ai.HiveBrain;
import com.LanviTec.config.LanviTecConfig;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DeathTest {
    HostFixture fx;

    @BeforeEach
    void setUp() {
        fx = new HostFixture();
        LanviTecConfig.SERVER.ai_enabled.set(true);
        LanviTecConfig.SERVER.ai_hunt_patrol.set(false);
        LanviTecConfig.SERVER.ai_direct_hunt_enabled.set(false);
    }

    long deathsCommented(String cause) {
        // Counts every chat line shown to steve so far, not only new ones, so each call within one
        // test must use a different cause.
        return HostFixture.shown(fx.steve, "chat").stream().filter(s -> s.contains("死因：" + cause)).count();
    }

    void dieAt(long gameTime, String cause) {
        // Ticks forward to gameTime, so gameTime must not be behind the clock; after dieAt(t0) the
        // clock reads t0 + 1, so dieAt(t0 + 2399) ticks 2398 more.
        fx.tick((int) (gameTime - fx.level.m_46467_()));
        fx.steve.hurt(new DamageSource(cause, null), 1000);
        fx.tick(1);
    }

    // The hive comments a player's death with its real cause, at most once per 2400 ticks.
    @Test
    void deathCommentOncePerCooldown() {
        fx.proto(0);
        fx.tick(5);
        long t0 = fx.level.m_46467_();
        dieAt(t0, "fall");
        assertEquals(1, deathsCommented("fall"));
        // A death 2399 ticks after the first is still inside the cooldown, and 2400 ticks after is
        // the first tick allowed.
        dieAt(t0 + 2399, "lava");
        assertEquals(0, deathsCommented("lava"));
        dieAt(t0 + 2400, "drown");
        assertEquals(1, deathsCommented("drown"));
    }

    // Killing a unit tagged `hivemind` marks the killer; an untagged kill does not.
    @Test
    void killingHiveUnitMarksPlayer() {
        ServerPlayer alex = fx.server.addPlayer("Alex", false);
        Infected plain = fx.spawn("spore:inf_human", 110, 100);
        plain.hurt(new DamageSource("player", alex), 1000);
        assertFalse(HiveBrain.isMarked(alex));
        Infected unit = fx.spawn("spore:inf_human", 110, 100);
        unit.getPersistentData().m_128405_("hivemind", 7);
        unit.hurt(new DamageSource("player", alex), 1000);
        assertTrue(HiveBrain.isMarked(alex));
    }

    // A Proto's death drops a written dossier book whose pages hold its memories.
    @Test
    void protoDeathDropsDossier() {
        Proto proto = fx.proto(0);
        fx.server.chat(fx.steve, "你好巢穴");
        fx.tick(1);
        proto.hurt(new DamageSource("player", fx.steve), 1_000_000);
        // Takes the first item entity in the level to be the dropped book.
        ItemEntity drop = fx.level.entities().stream().filter(e -> e instanceof ItemEntity)
                .map(e -> (ItemEntity) e).findFirst().orElseThrow();
        ItemStack book = drop.getItem();
        assertEquals("巢穴档案", book.m_41786_().getString());
        // Tag type 8 asks for the pages as a list of string tags.
        ListTag pages = book.m_41784_().m_128437_("pages", 8);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < pages.size(); i++) text.append(pages.m_128778_(i));
        assertTrue(text.toString().contains("你好巢穴"), text::toString);
        assertTrue(text.toString().contains("玩家在聊天中挑衅巢穴"), text::toString);
    }
}
