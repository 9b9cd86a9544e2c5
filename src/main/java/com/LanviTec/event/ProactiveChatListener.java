/*
 * Every 100 server ticks, walks the Protos that HiveRegistry lists for each server level and skips
 * those failing m_213877_ or m_6084_. Each remaining Proto is offered a proactive chat through
 * HiveBrain, then HiveExecutor.directHunt is called for it against each player in the list the
 * level reaches through m_7654_. The number of directHunt calls is Protos times players.
 */
package com.LanviTec.event;

import com.Harbinger.Spore.Sentities.Organoids.Proto;
import com.LanviTec.action.HiveExecutor;
import com.LanviTec.action.HiveRegistry;
import com.LanviTec.ai.HiveBrain;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 意识主动对话监听器 — 定期为每个蜂巢意识触发主动对话，并对所有玩家执行狩猎检查。
 */
@Mod.EventBusSubscriber(modid = "lanvitec", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ProactiveChatListener {

    /** 每 100 tick（5秒）检查一次 */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        long tick = event.getServer().m_129921_();
        if (tick % 100 != 0) return;

        for (ServerLevel level : event.getServer().m_129785_()) {
            List<Proto> hiveminds = HiveRegistry.getHiveminds(level);
            // Levels with no registered Protos are skipped before any player list is read.
            if (hiveminds.isEmpty()) continue;

            for (Proto proto : hiveminds) {
                if (proto.m_213877_() || !proto.m_6084_()) continue;
                HiveBrain.maybeProactiveChat(proto, level);
                // 对服务器上的每个玩家直接执行狩猎
                for (var p : level.m_7654_().m_6846_().m_11314_()) {
                    HiveExecutor.directHunt(proto, p);
                }
            }
        }
    }
}
