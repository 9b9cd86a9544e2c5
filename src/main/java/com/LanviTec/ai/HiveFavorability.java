/*
 * Stores one favorability score per player UUID in a static map shared by all levels. Reads fall
 * back to the configured start value for unknown players. Writes clamp the score to 0..100 and
 * call m_77762_ on the level's HiveMemoryData. adjust also honours the enable switch and a
 * per-call change cap, and loadAll replaces the whole map from NBT.
 */
package com.LanviTec.ai;

import com.LanviTec.config.LanviTecConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * 好感度是全局存储的（每个玩家），而不是针对每个巢穴。
 * AI 可以建议调整，但服务器负责限制。
 */
public class HiveFavorability {

    private static final Map<UUID, Integer> FAVORABILITY = new HashMap<>();

    private HiveFavorability() {}

    /**
     * A null player reads as 0, not as the configured start value.
     */
    public static int get(ServerPlayer player) {
        return player == null ? 0
                : FAVORABILITY.getOrDefault(player.m_20148_(),
                        LanviTecConfig.SERVER.ai_favorability_start.get());
    }

    public static int get(UUID uuid) {
        return uuid == null ? 0
                : FAVORABILITY.getOrDefault(uuid,
                        LanviTecConfig.SERVER.ai_favorability_start.get());
    }

    public static void set(ServerPlayer player, int value) {
        if (player == null) return;
        FAVORABILITY.put(player.m_20148_(), clamp(value));
        // 标记存档数据为脏以便保存。
        if (player.m_9236_() instanceof ServerLevel sl) {
            HiveMemoryData.get(sl).m_77762_();
        }
    }

    /**
     * 调整玩家的好感度（AI 建议的增量，单次更改的上限为
     * {@code ai_favorability_max_change}）。
     */
    public static void adjust(ServerPlayer player, int delta) {
        if (player == null) return;
        if (!LanviTecConfig.SERVER.ai_favorability_enabled.get()) return;
        // The cap is at least 1 even when the config is 0 or negative; with cap 10, a delta of -25
        // becomes -10, and a score of 5 then ends at 0 after clamping.
        int cap = Math.max(1, LanviTecConfig.SERVER.ai_favorability_max_change.get());
        delta = Math.max(-cap, Math.min(cap, delta));
        set(player, get(player) + delta);
    }

    /** 好感度达到 {@code ai_favorability_peace_threshold} 时为 true。 */
    public static boolean isFriendly(ServerPlayer player) {
        // A null player is never friendly.
        return player != null && get(player)
                >= LanviTecConfig.SERVER.ai_favorability_peace_threshold.get();
    }

    /**
     * The stored score range is 0..100, unlike the -100..100 delta range a chat reply may suggest.
     */
    private static int clamp(int v) {
        return Math.max(0, Math.min(100, v));
    }

    /** 每个玩家的好感度的 NBT 形状 {@code {players:[{u,f}]}}。 */
    public static CompoundTag saveAll() {
        CompoundTag root = new CompoundTag();
        ListTag list = new ListTag();
        for (Map.Entry<UUID, Integer> e : FAVORABILITY.entrySet()) {
            CompoundTag entry = new CompoundTag();
            entry.m_128362_("u", e.getKey());
            entry.m_128405_("f", e.getValue());
            list.add(entry);
        }
        root.m_128365_("players", list);
        return root;
    }

    public static void clear() {
        FAVORABILITY.clear();
    }

    public static void loadAll(CompoundTag root) {
        // Clears first so that a missing or malformed tag leaves an empty map; loaded values are
        // clamped again.
        FAVORABILITY.clear();
        // 9 = 列表标签，10 = 复合标签
        if (root == null || !root.m_128425_("players", 9)) return;
        ListTag list = root.m_128437_("players", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag e = list.m_128728_(i);
            UUID u = e.m_128342_("u");
            int f = e.m_128451_("f");
            FAVORABILITY.put(u, clamp(f));
        }
    }
}
