/*
 * Builds the compact JSON string of world state that the AI receives: the hive, its four teams and
 * the players in the hive's level. build fills a hive object through living, then adds the
 * aggression from HiveBrain and the unit count from HiveExecutor. It adds a teams object holding
 * each team list converted by Gson, and a players array. living is shared by the hive and every
 * player, so both carry the same pos, health and max_health keys.
 */
package com.LanviTec.ai;

import com.Harbinger.Spore.Sentities.Organoids.Proto;
import com.LanviTec.action.HiveExecutor;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

/**
 * 给 AI 的紧凑世界状态 JSON：巢穴、四个小队、本维度的玩家。
 */
public class HiveSnapshot {

    private static final Gson GSON = new Gson();

    private HiveSnapshot() {}

    /**
     * {@code {hive:{pos,health,max_health,aggression,units}, teams:{0..3:[ids]},
     * players:[{name,pos,health,max_health,distance,favorability,marked}]}}
     */
    public static String build(Proto proto, ServerLevel level) {
        // living writes pos, health and max_health into the new object; only the hive then gets
        // aggression and units.
        JsonObject hive = living(new JsonObject(), proto);
        hive.addProperty("aggression", HiveBrain.currentAggression(proto));
        hive.addProperty("units", HiveExecutor.countHiveUnits(proto, level));

        // Keys 0..3 are the team indices of summon_plan and deploy.
        JsonObject teams = new JsonObject();
        // Arrays.asList keeps the order, so team_1 lands under "0" and team_4 under "3".
        List<List<String>> lists = Arrays.asList(proto.team_1, proto.team_2, proto.team_3, proto.team_4);
        // Gson turns a null team list into JSON null, so all four keys are always present.
        for (int i = 0; i < 4; i++) teams.add(String.valueOf(i), GSON.toJsonTree(lists.get(i)));

        // Only the players in this level.
        JsonArray players = new JsonArray();
        for (ServerPlayer p : level.m_7654_().m_6846_().m_11314_()) {
            // Players in any other level are skipped; the levels are compared by identity.
            if (p.m_9236_() != level) continue;
            JsonObject o = new JsonObject();
            o.addProperty("name", p.m_7755_().getString());
            living(o, p);
            // Rounded so the AI gets a whole number rather than a fraction.
            o.addProperty("distance", Math.round(p.m_20270_(proto)));
            o.addProperty("favorability", HiveFavorability.get(p));
            o.addProperty("marked", HiveBrain.isMarked(p));
            players.add(o);
        }

        JsonObject root = new JsonObject();
        root.add("hive", hive);
        root.add("teams", teams);
        root.add("players", players);
        return GSON.toJson(root);
    }

    /** Adds the block position as [x,y,z] and the rounded health. */
    private static JsonObject living(JsonObject o, LivingEntity e) {
        BlockPos b = e.m_20183_();
        JsonArray pos = new JsonArray();
        pos.add(b.m_123341_());
        pos.add(b.m_123342_());
        pos.add(b.m_123343_());
        o.add("pos", pos);
        // Both health values are rounded, so 19.6 becomes 20.
        o.addProperty("health", Math.round(e.m_21223_()));
        o.addProperty("max_health", Math.round(e.m_21233_()));
        return o;
    }
}
