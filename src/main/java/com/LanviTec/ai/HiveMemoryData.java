package com.LanviTec.ai;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * 巢穴记忆与好感度的存档数据。整个服务器一份，存于主世界的数据存储，
 * 因为好感度按玩家全局保存。
 */
public class HiveMemoryData extends SavedData {

    private static final String NAME = "lanvitec_hive_memory";

    /** Set by get. clearAll drops it, so its second call leaves the state to save alone. */
    private static HiveMemoryData live;

    /** Set by clearAll: the state the final save writes after the maps are emptied. */
    private CompoundTag memories, favorability;

    private HiveMemoryData() {}

    /** Every level uses the overworld's storage. The first call per server loads the file. */
    public static HiveMemoryData get(ServerLevel level) {
        return live = level.m_7654_().m_129783_().m_8895_()
                .m_164861_(HiveMemoryData::load, HiveMemoryData::new, NAME);
    }

    private static HiveMemoryData load(CompoundTag tag) {
        HiveMemory.loadAll(tag.m_128469_("memories"));
        HiveFavorability.loadAll(tag.m_128469_("favorability"));
        return new HiveMemoryData();
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128365_("memories", memories != null ? memories : HiveMemory.saveAll());
        tag.m_128365_("favorability", favorability != null ? favorability : HiveFavorability.saveAll());
        return tag;
    }

    /**
     * Empties memories and favorability so the next world starts clean. The stopping event comes
     * before the worlds are written, so the current state is kept in the live instance first and
     * marked dirty, including changes remembered without a level.
     */
    public static void clearAll() {
        if (live != null) {
            live.memories = HiveMemory.saveAll();
            live.favorability = HiveFavorability.saveAll();
            live.m_77762_();
            live = null;
        }
        HiveMemory.clear();
        HiveFavorability.clear();
    }
}
