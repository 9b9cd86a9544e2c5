/*
 * Keeps spore creatures, meaning entities whose m_20078_ starts with "spore:", off players that
 * HiveFavorability rates friendly. This happens both when a mob picks a new target and in a sweep
 * every 100 server ticks. The same sweep sends each player a FavorabilityPacket with their current
 * score.
 */
package com.LanviTec.event;

import com.LanviTec.ai.HiveFavorability;
import com.LanviTec.network.FavorabilityPacket;
import com.LanviTec.network.LanviTecNetworking;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/**
 * 好感度联动：所有孢子生物不以友好玩家为目标，并定期向客户端同步好感度。
 */
@Mod.EventBusSubscriber(modid = "lanvitec", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class FavorabilityListener {

    @SubscribeEvent
    public static void onChangeTarget(LivingChangeTargetEvent event) {
        if (!(event.getNewTarget() instanceof ServerPlayer player)) return;
        if (!HiveFavorability.isFriendly(player)) return;
        // Replacing the new target with null stops the spore mob from taking a friendly player at
        // the moment it chooses one.
        if (isSporeCreature(event.getEntity()))
            event.setNewTarget(null);
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        long tick = event.getServer().m_129921_();
        // The sweep runs at tick 300; ticks 301 to 399 return here.
        if (tick % 100 != 0) return; // 每 5 秒

        for (ServerLevel level : event.getServer().m_129785_()) {
            for (ServerPlayer player : level.m_7654_().m_6846_().m_11314_()) {
                int score = HiveFavorability.get(player);
                LanviTecNetworking.CHANNEL.send(
                        PacketDistributor.PLAYER.with(() -> player),
                        new FavorabilityPacket(score));

                // The score is sent before this check, so unfriendly players still receive it.
                if (!HiveFavorability.isFriendly(player)) continue;

                // This catches spore mobs near the player that already target them, so a player
                // who becomes friendly is dropped as a target within one sweep.
                List<Mob> mobs = level.m_6443_(Mob.class,
                    player.m_20191_().m_82400_(64),
                    mob -> isSporeCreature(mob) && mob.m_5448_() == player);
                for (Mob mob : mobs) {
                    mob.m_6710_(null);
                }
            }
        }
    }

    private static boolean isSporeCreature(LivingEntity entity) {
        if (entity == null) return false;
        String name = entity.m_20078_();
        return name != null && name.startsWith("spore:");
    }
}
