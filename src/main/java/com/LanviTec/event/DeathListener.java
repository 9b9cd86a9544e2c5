/*
 * Reacts to each living death through three separate checks. A dying ServerPlayer is reported to
 * PlayerPerception and to HiveBrain.onPlayerDeath. A ServerPlayer returned by the source's m_7639_
 * gets a kill observation, and is also marked when the victim carries the "hivemind" tag. A dying
 * Proto on a ServerLevel makes HiveExecutor drop a dossier. The checks do not exclude each other,
 * so one death can trigger more than one.
 */
package com.LanviTec.event;

import com.Harbinger.Spore.Sentities.Organoids.Proto;
import com.LanviTec.action.HiveExecutor;
import com.LanviTec.ai.HiveBrain;
import com.LanviTec.ai.PlayerPerception;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 死亡/击杀事件 → 观察记录 + AI 记忆更新 + 遗物掉落。
 */
@Mod.EventBusSubscriber(modid = "lanvitec", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class DeathListener {

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        // 玩家死亡
        if (event.getEntity() instanceof ServerPlayer player) {
            String cause = event.getSource().m_19385_();
            PlayerPerception.observe(player,
                    player.m_7755_().getString() + " 死了，死因: " + cause);
            HiveBrain.onPlayerDeath(player, cause);
        }

        // 玩家击杀
        if (event.getSource().m_7639_() instanceof ServerPlayer player) {
            PlayerPerception.observe(player,
                    player.m_7755_().getString() + " 击杀了 " + event.getEntity().m_7755_().getString());

            // 击杀带有 hivemind 标记的实体时标记该玩家
            if (event.getEntity().getPersistentData().m_128441_("hivemind")) {
                HiveBrain.markPlayer(player);
            }
        }

        // 蜂巢意识死亡掉落遗物
        if (event.getEntity() instanceof Proto proto
                && event.getEntity().m_9236_() instanceof ServerLevel level) {
            HiveExecutor.dropDossier(level, proto);
        }
    }
}
