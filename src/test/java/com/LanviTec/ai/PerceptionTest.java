/*
 * Checks that player actions become observation lines in PlayerPerception, and that
 * HiveSnapshot.build lists players and teams in its JSON. Observations are sampled at random, so
 * the helper until keeps posting events until the formatted list changes and then returns its
 * newest line. format(id, n) renders observations as "- " lines, newest last, or "(无)" when there
 * are none.
 */
package com.LanviTec.ai;

import static org.junit.jupiter.api.Assertions.*;

import com.Harbinger.Spore.Sentities.Organoids.Proto;
import com.LanviTec.HostFixture;
import com.LanviTec.config.LanviTecConfig;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.UUID;
import java.util.function.IntConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class PerceptionTest {
    private static List<String> lines(UUID id) {
        // Splits the formatted text into one entry per observation, asking for up to 12.
        return PlayerPerception.format(id, 12).lines().toList();
    }

    /** Posts events until the observations change (sampling is random), at most 300. */
    private static String until(UUID id, IntConsumer event) {
        // Whole lists are compared, so the first event that gets sampled ends the loop, and its
        // line is the last one.
        List<String> before = lines(id);
        for (int i = 0; i < 300; i++) {
            event.accept(i);
            List<String> now = lines(id);
            if (!now.equals(before)) return now.get(now.size() - 1);
        }
        // fail always throws; the return only satisfies the String result type.
        return fail("no observation after 300 events");
    }

    /**
     * Sleep is switched off and then on across two ticks, so each call produces a fresh change
     * into sleeping.
     */
    private static void fallAsleep(HostFixture f) {
        f.steve.setSleeping(false);
        f.tick(1);
        f.steve.setSleeping(true);
        f.tick(1);
    }

    // Broken/placed blocks, hurts and falling asleep become observations, newest last; count 0 keeps none
    @Test
    void listenersRecordObservations() {
        HostFixture f = new HostFixture();
        ServerPlayer steve = f.steve;
        UUID id = steve.m_20148_();
        assertEquals("(无)", PlayerPerception.format(id, 12));
        // Each attempt breaks a new block at a different x, so the pattern leaves x open because
        // which attempt is sampled varies.
        String broke = until(id, i -> f.level.destroyBlock(new BlockPos(i, 63, 0), steve));
        assertTrue(broke.matches("- Steve 在 \\(\\d+,63,0\\) 挖开了 Stone"), broke);
        String placed = until(id, i -> f.level.placeBlock(new BlockPos(i, 64, 5), Blocks.COBBLESTONE.defaultBlockState(), steve));
        assertTrue(placed.matches("- Steve 在 \\(\\d+,64,5\\) 放置了 Cobblestone"), placed);
        assertEquals("- Steve 被 fall 伤害", until(id, i -> steve.hurt(new DamageSource("fall", null), 0.01f)));
        fallAsleep(f);
        assertEquals(List.of(broke, placed, "- Steve 被 fall 伤害", "- Steve 躺下入睡"), lines(id));
        // With a count of 1, only the newest line, the sleep, is rendered.
        assertEquals(List.of("- Steve 躺下入睡"), PlayerPerception.format(id, 1).lines().toList());

        // After the perception count is set to 0, format shows none even when 12 are asked for,
        // though earlier lines existed and more events follow.
        LanviTecConfig.SERVER.ai_perception_count.set(0);
        fallAsleep(f);
        for (int i = 0; i < 50; i++) f.level.destroyBlock(new BlockPos(i, 62, 0), steve);
        assertEquals("(无)", PlayerPerception.format(id, 12));
    }

    // The snapshot lists both players of the level with their favorability, and the four teams
    @Test
    void snapshotListsPlayersAndTeams() {
        HostFixture f = new HostFixture();
        ServerPlayer alex = f.server.addPlayer("Alex", false);
        HiveFavorability.set(alex, 25);
        Proto p = f.proto(2);
        JsonObject o = JsonParser.parseString(HiveSnapshot.build(p, f.level)).getAsJsonObject();
        var players = o.getAsJsonArray("players");
        assertEquals(2, players.size());
        assertEquals("Steve", players.get(0).getAsJsonObject().get("name").getAsString());
        // Steve's favorability was never set, so 60 is his starting value; Alex shows the 25 set
        // above.
        assertEquals(60, players.get(0).getAsJsonObject().get("favorability").getAsInt());
        assertEquals("Alex", players.get(1).getAsJsonObject().get("name").getAsString());
        assertEquals(25, players.get(1).getAsJsonObject().get("favorability").getAsInt());
        var teams = o.getAsJsonObject("teams");
        // Team keys are the strings 0 to 3, matching team_1 to team_4 of the Proto in order.
        List<List<String>> want = List.of(p.team_1, p.team_2, p.team_3, p.team_4);
        for (int i = 0; i < 4; i++)
            assertEquals(want.get(i), teams.getAsJsonArray(String.valueOf(i)).asList().stream().map(e -> e.getAsString()).toList());
    }
}
