/*
 * Drives each Proto from its own living tick using four timers kept per entity UUID. Directive
 * requests and reveals fire every 200 game ticks when their settings are on. Proactive chat fires
 * every 200 ticks with no setting check. Hunt patrols fire at HiveExecutor.huntIntervalTicks when
 * ai_hunt_patrol is on. A missing entry counts as due, so the first tick that passes the checks
 * fires every enabled action, and after that each timer runs on its own.
 */
package com.LanviTec.event;

import com.Harbinger.Spore.Sentities.Organoids.Proto;
import com.LanviTec.action.HiveExecutor;
import com.LanviTec.ai.HiveBrain;
import com.LanviTec.config.LanviTecConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 周期性驱动蜂巢意识的决策树 + AI reveal 自动触发。
 * reveal 独立计时，不需要高频 directive 请求。
 */
@Mod.EventBusSubscriber(modid = "lanvitec", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class EntityTickListener {

    // 每个蜂巢意识各自维护一个独立计时
    private static final long BRAIN_INTERVAL = 200L;  // ~10 秒（20 TPS × 10）
    private static final long REVEAL_INTERVAL = 200L;  // ~10 秒
    /**
     * Game time of the last maybeRequestDirective per Proto UUID; the reveal, proactive and hunt
     * maps work the same way.
     */
    private static final Map<UUID, Long> LAST_BRAIN_TICK = new HashMap<>();
    private static final Map<UUID, Long> LAST_REVEAL_TICK = new HashMap<>();
    private static final Map<UUID, Long> LAST_PROACTIVE_TICK = new HashMap<>();
    private static final Map<UUID, Long> LAST_HUNT_TICK = new HashMap<>();

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        if (!(event.getEntity() instanceof Proto proto)) return;
        if (!(proto.m_9236_() instanceof ServerLevel level)) return;
        // Protos that fail m_213877_ or m_6084_ leave all timers untouched.
        if (proto.m_213877_() || !proto.m_6084_()) return;

        long gameTime = level.m_46467_();
        UUID id = proto.m_20148_();

        // ── 决策树 ──
        if (LanviTecConfig.SERVER.ai_enabled.get()) {
            Long lastBrain = LAST_BRAIN_TICK.get(id);
            // Example: a fire at game time 1000 makes the next one due at 1200. The time is stored
            // before the call, so an exception from HiveBrain does not make it run again on the
            // next tick.
            if (lastBrain == null || gameTime - lastBrain >= BRAIN_INTERVAL) {
                LAST_BRAIN_TICK.put(id, gameTime);
                HiveBrain.maybeRequestDirective(proto, level);
            }
        }

        // ── reveal（独立计时）──
        if (LanviTecConfig.SERVER.ai_reveal_enabled.get()) {
            Long lastReveal = LAST_REVEAL_TICK.get(id);
            if (lastReveal == null || gameTime - lastReveal >= REVEAL_INTERVAL) {
                LAST_REVEAL_TICK.put(id, gameTime);
                HiveBrain.maybeReveal(proto, level);
            }
        }

        // ── 主动对话（独立计时）──
        {
            Long lastProactive = LAST_PROACTIVE_TICK.get(id);
            // 每10秒检查一次主动对话
            if (lastProactive == null || gameTime - lastProactive >= 200L) {
                LAST_PROACTIVE_TICK.put(id, gameTime);
                HiveBrain.maybeProactiveChat(proto, level);
            }
        }

        // ── 巡逻狩猎（频率由 HiveExecutor.huntIntervalTicks 决定） ──
        if (LanviTecConfig.SERVER.ai_hunt_patrol.get()) {
            Long last = LAST_HUNT_TICK.get(id);
            // The interval is read on every check, so a new value from huntIntervalTicks applies
            // at once.
            if (last == null || gameTime - last >= HiveExecutor.huntIntervalTicks()) {
                LAST_HUNT_TICK.put(id, gameTime);
                HiveExecutor.huntPatrol(proto, level);
            }
        }
    }

}
