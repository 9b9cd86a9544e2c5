/*
 * Keeps each hive's memories as a bounded oldest-first queue of strings in a static map keyed by
 * hive UUID. remember cuts each entry to 200 characters, appends it, and evicts the oldest entries
 * beyond the configured ai_memory_count. recent returns a copy of the newest entries, oldest
 * first. saveAll and loadAll convert the whole map to and from NBT, and loading replaces the
 * current contents.
 */
package com.LanviTec.ai;

import com.LanviTec.config.LanviTecConfig;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.level.ServerLevel;

/**
 * 每个巢穴持久的记忆。 UUID → 有界的近期消息队列。
 *
 * 记忆通过 {@link #saveAll()}/{@link #loadAll} 以 NBT 形式
 * 由 {@code HiveMemoryData} 跨重新启动保存。
 */
public class HiveMemory {

    // 单条记忆的最大长度。
    private static final int MAX_ENTRY_LENGTH = 200;

    /**
     * Each deque holds the oldest entry at its head and the newest at its tail.
     */
    private static final Map<UUID, ArrayDeque<String>> MEMORIES = new HashMap<>();

    private HiveMemory() {}

    /** 记录一条记忆，不标记存档数据。 */
    public static void remember(UUID hive, String entry) {
        // Without a level, nothing is flagged for saving.
        remember(hive, entry, null);
    }

    public static void remember(UUID hive, String entry, ServerLevel level) {
        // Null or blank entries, and a null hive, are ignored.
        if (hive == null || entry == null || entry.isBlank()) return;
        String trimmed = entry.length() > MAX_ENTRY_LENGTH
                ? entry.substring(0, MAX_ENTRY_LENGTH) : entry;
        ArrayDeque<String> deque = MEMORIES.computeIfAbsent(hive, h -> new ArrayDeque<>());
        deque.addLast(trimmed);
        // A negative config counts as 0; with limit 3 and three stored entries, adding a fourth
        // evicts the oldest.
        int limit = Math.max(0, LanviTecConfig.SERVER.ai_memory_count.get());
        // The new entry is discarded too, the now-empty deque stays in the map, and no save is
        // flagged.
        if (limit == 0) {
            // 记忆数为 0：清空该巢穴的记忆。
            deque.clear();
            return;
        }
        while (deque.size() > limit) deque.removeFirst();
        // 标记存档数据为脏以便保存。
        if (level != null) HiveMemoryData.get(level).m_77762_();
    }

    /** 最近 {@code max} 条目的有序快照（最早的第一个）。 */
    public static List<String> recent(UUID hive, int max) {
        ArrayDeque<String> deque = MEMORIES.get(hive);
        if (deque == null || deque.isEmpty()) return List.of();
        List<String> out = new ArrayList<>(deque);
        // With 5 entries and max 2, this returns the last two, oldest of them first.
        if (out.size() > max) out = out.subList(out.size() - max, out.size());
        return out;
    }

    /** 每个巢穴记忆的 NBT 形状 {@code {hives:[{u,m:[string]}]}}。 */
    public static CompoundTag saveAll() {
        CompoundTag root = new CompoundTag();
        ListTag list = new ListTag();
        for (Map.Entry<UUID, ArrayDeque<String>> e : MEMORIES.entrySet()) {
            CompoundTag entry = new CompoundTag();
            entry.m_128362_("u", e.getKey());
            ListTag msgs = new ListTag();
            for (String m : e.getValue()) msgs.add(StringTag.m_129297_(m));
            entry.m_128365_("m", msgs);
            list.add(entry);
        }
        root.m_128365_("hives", list);
        return root;
    }

    public static void clear() {
        MEMORIES.clear();
    }

    public static void loadAll(CompoundTag root) {
        MEMORIES.clear();
        // 9 = 列表标签，10 = 复合标签，8 = 字符串标签
        if (root == null || !root.m_128425_("hives", 9)) return;
        ListTag list = root.m_128437_("hives", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            UUID u = entry.m_128342_("u");
            ListTag msgs = entry.m_128437_("m", 8);
            ArrayDeque<String> deque = new ArrayDeque<>();
            // Loaded queues are not trimmed to the current limit until the next remember for that
            // hive; empty ones are skipped.
            for (int m = 0; m < msgs.size(); m++) deque.addLast(msgs.m_128778_(m));
            if (!deque.isEmpty()) MEMORIES.put(u, deque);
        }
    }
}
