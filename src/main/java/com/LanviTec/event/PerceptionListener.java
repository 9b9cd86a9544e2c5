/*
 * Feeds PlayerPerception short text observations about server players. Block breaks are sampled at
 * 30%, placements at 50% and hurt events at 20%. A note is also made each time m_5803_ turns true.
 * A hurt event marks the player in HiveBrain whenever the attacker carries the "hivemind" tag,
 * whatever the sampling does. SLEEP_STATE holds the last seen flag per UUID, so only the change
 * into sleep is reported.
 */
package com.LanviTec.event;

import com.LanviTec.ai.HiveBrain;
import com.LanviTec.ai.PlayerPerception;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 玩家行为感知监听器 — 被动收集玩家行为数据用于 AI 分析。
 * 采样触发。
 */
@Mod.EventBusSubscriber(modid = "lanvitec", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class PerceptionListener {

    /**
     * Written on every end-phase player tick. A UUID with no entry counts as not sleeping.
     */
    private static final Map<UUID, Boolean> SLEEP_STATE = new HashMap<>();
    /** 方块破坏 — 采样 30% 触发 */
    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (!(event.getPlayer() instanceof ServerPlayer player)) return;
        // Math.random gives values in [0, 1), so dropping 0.3 and above keeps about 30% of breaks;
        // the 0.5 and 0.2 checks work the same way.
        if (Math.random() >= 0.3) return; // 30% 采样
        PlayerPerception.observe(player,
                player.m_7755_().getString() + " 在 (" +
                event.getPos().m_123341_() + "," +
                event.getPos().m_123342_() + "," +
                event.getPos().m_123343_() + ") 挖开了 " +
                event.getState().m_60734_().m_49954_().getString());
    }

    /** 方块放置 — 采样 50% 触发 */
    @SubscribeEvent
    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (Math.random() >= 0.5) return; // 50% 采样
        PlayerPerception.observe(player,
                player.m_7755_().getString() + " 在 (" +
                event.getPos().m_123341_() + "," +
                event.getPos().m_123342_() + "," +
                event.getPos().m_123343_() + ") 放置了 " +
                event.getPlacedBlock().m_60734_().m_49954_().getString());
    }

    /** 玩家受伤 — 采样 20% 触发 */
    @SubscribeEvent
    public static void onPlayerHurt(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        Entity attacker = event.getSource().m_7639_();
        // When there is no attacker entity, the text from the damage source's m_19385_ is used
        // instead.
        String src = attacker != null ? attacker.m_7755_().getString() : event.getSource().m_19385_();
        if (Math.random() < 0.2) {
            PlayerPerception.observe(player,
                    player.m_7755_().getString() + " 被 " + src + " 伤害");
        }
        // 带 hivemind 标记的实体攻击时标记玩家（不受采样影响）
        if (attacker != null && attacker.getPersistentData().m_128441_("hivemind")) {
            HiveBrain.markPlayer(player);
        }
    }

    /**
     * 玩家入睡 — 每 tick 检测 isSleeping() 的状态变化。
     */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;

        boolean sleeping = player.m_5803_();
        // put returns the old value, so one call both records the new state and yields the
        // previous one. A null previous value counts as awake, so a player already sleeping when
        // first seen is reported once.
        Boolean lastState = SLEEP_STATE.put(player.m_20148_(), sleeping);
        if (sleeping && !Boolean.TRUE.equals(lastState)) {
            PlayerPerception.observe(player, player.m_7755_().getString() + " 躺下入睡");
        }
    }
}
