package com.LanviTec.ai;

import com.LanviTec.config.LanviTecConfig;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

/**
 * 巢穴最近注意到的玩家行为。 玩家 UUID → 有界的观察队列，不存档。
 */
public class PlayerPerception {

    // 单条观察的最大长度。
    private static final int MAX_ENTRY_LENGTH = 200;

    /** Each deque holds observations oldest first. */
    private static final Map<UUID, ArrayDeque<String>> OBSERVATIONS = new HashMap<>();

    private PlayerPerception() {}

    /**
     * Longer lines are cut to 200 characters. With ai_perception_count at 0 nothing is kept, and
     * the player's earlier observations are dropped.
     */
    public static void observe(ServerPlayer player, String line) {
        if (player == null || line == null || line.isBlank()) return;
        int limit = Math.max(0, LanviTecConfig.SERVER.ai_perception_count.get());
        if (limit == 0) {
            OBSERVATIONS.remove(player.m_20148_());
            return;
        }
        ArrayDeque<String> deque = OBSERVATIONS.computeIfAbsent(player.m_20148_(), u -> new ArrayDeque<>());
        deque.addLast(line.length() > MAX_ENTRY_LENGTH ? line.substring(0, MAX_ENTRY_LENGTH) : line);
        while (deque.size() > limit) deque.removeFirst();
    }

    /** The newest {@code max} observations as "- line" lines, oldest first, or "(无)". */
    public static String format(UUID player, int max) {
        ArrayDeque<String> deque = OBSERVATIONS.get(player);
        if (deque == null || deque.isEmpty() || max <= 0) return "(无)";
        List<String> lines = new ArrayList<>(deque);
        if (lines.size() > max) lines = lines.subList(lines.size() - max, lines.size());
        StringBuilder sb = new StringBuilder();
        for (String l : lines) sb.append("- ").append(l).append('\n');
        return sb.toString();
    }
}
