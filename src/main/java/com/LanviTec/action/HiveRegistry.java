/*
 * Keeps a static list of Proto instances per dimension, keyed by the level's dimension key.
 * Callers add and remove entries explicitly, and removing the last entry drops that dimension's
 * key. Queries return a fresh list holding only non-null entries where m_213877_ is false and
 * m_6084_ is true, so callers never touch the stored lists. clear wipes every dimension at once.
 */
package com.LanviTec.action;

import com.Harbinger.Spore.Sentities.Organoids.Proto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

/**
 * 管理整个维度的蜂巢意识。
 * 
 * 每个维度可以存在多个蜂巢意识，因此我们维护一个列表，
 * 并提供添加/删除/查询的方法。
 */
public final class HiveRegistry {

    /**
     * Plain HashMap with no locking; entries stay until removed or cleared.
     */
    private static final Map<ResourceKey<Level>, List<Proto>> HIVEMINDS =
            new HashMap<>();

    private HiveRegistry() {}

    public static void addHivemind(ServerLevel level, Proto hivemind) {
        HIVEMINDS.computeIfAbsent(level.m_46472_(),
                (key) -> new ArrayList<>()).add(hivemind);
    }

    public static void removeHivemind(ServerLevel level, Proto hivemind) {
        List<Proto> list = HIVEMINDS.get(level.m_46472_());
        if (list != null) {
            // Removal goes by equals and drops only the first match, so a Proto added twice needs
            // two removals.
            list.remove(hivemind);
            if (list.isEmpty()) {
                HIVEMINDS.remove(level.m_46472_());
            }
        }
    }

    public static List<Proto> getHiveminds(ServerLevel level) {
        List<Proto> list =
                HIVEMINDS.getOrDefault(level.m_46472_(), Collections.emptyList());
        List<Proto> result = new ArrayList<>();
        for (Proto proto : list) {
            if (proto != null && !proto.m_213877_() && proto.m_6084_()) {
                result.add(proto);
            }
        }
        return result;
    }

    public static boolean hasHiveminds(ServerLevel level) {
        return !getHiveminds(level).isEmpty();
    }

    public static void clear() {
        HIVEMINDS.clear();
    }
}
