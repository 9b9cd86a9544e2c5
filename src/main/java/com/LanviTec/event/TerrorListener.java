/*
 * Keeps HiveRegistry in step with Protos joining and leaving server levels, calls
 * HiveMemoryData.get on each server level load, and runs terror mode when ai_terror_mode is on. In
 * terror mode, spore entities get the base of attribute f_22276_ multiplied by 100 once per
 * entity. On each end-phase server tick, living Infected and Organoid mobs returned for each
 * player are set onto that player. Every 600 ticks, one troop from SConfig's
 * proto_summonable_troops is spawned by each player and set on them.
 */
package com.LanviTec.event;

import com.Harbinger.Spore.Core.SConfig;
import com.Harbinger.Spore.ExtremelySusThings.Utilities;
import com.Harbinger.Spore.Sentities.BaseEntities.Infected;
import com.Harbinger.Spore.Sentities.BaseEntities.Organoid;
import com.Harbinger.Spore.Sentities.Organoids.Proto;
import com.LanviTec.LanviTec;
import com.LanviTec.action.HiveRegistry;
import com.LanviTec.ai.HiveMemoryData;
import com.LanviTec.config.LanviTecConfig;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Server tick listener for terror mode.
 * Also handles entity load/unload for the hivemind registry, terror mode health scaling,
 * and loading hive memory when a level loads.
 */
@Mod.EventBusSubscriber(modid = "lanvitec", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class TerrorListener {

    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;

        // Register hiveminds as they load
        if (event.getEntity() instanceof Proto proto) {
            // Registration comes before the SConfig.SERVER null check, so Protos are added even
            // when that config is null.
            HiveRegistry.addHivemind(level, proto);
        }

        // Terror mode: scale entity health on join
        if (SConfig.SERVER == null) return;
        // Reached only when SConfig.SERVER is set; living entities whose m_20078_ does not start
        // with "spore:" keep their attributes.
        if (isTerrorEnabled() && event.getEntity() instanceof LivingEntity le) {
            String eid = le.m_20078_();
            if (eid != null && eid.startsWith("spore:")) {
                AttributeInstance attr = le.m_21051_(Attributes.f_22276_);
                if (attr != null && !le.getPersistentData().m_128441_("terror_health")) {
                    // Multiplies the base value by 100 the first time the entity joins a level. For
                    // example, 20 becomes 2000. The tag is saved with the entity, so a reload or a
                    // change of dimension does not multiply it again.
                    le.getPersistentData().m_128379_("terror_health", true);
                    attr.m_22100_(attr.m_22115_() * 100.0D);
                    // m_21233_ is read after the base change, so m_21153_ is given a value based
                    // on the scaled attribute.
                    le.m_21153_(le.m_21233_());
                }
            }
        }
    }

    @SubscribeEvent
    public static void onEntityLeaveLevel(EntityLeaveLevelEvent event) {
        if (event.getEntity() instanceof Proto proto
                && event.getLevel() instanceof ServerLevel level) {
            // Mirrors the add in onEntityJoinLevel, using the same level and Proto.
            HiveRegistry.removeHivemind(level, proto);
        }
    }

    @SubscribeEvent
    public static void onLevelLoad(LevelEvent.Load event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        // Called on load only for what get does; the returned data is not kept here.
        HiveMemoryData.get(level);
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        // There is no 100-tick throttle here, so in terror mode retargeting runs on every tick.
        if (isTerrorEnabled()) tickTerrorMode(event.getServer());
    }

    private static boolean isTerrorEnabled() {
        return LanviTecConfig.SERVER.ai_terror_mode.get();
    }

    private static void tickTerrorMode(MinecraftServer server) {
        long tick = server.m_129921_();
        for (ServerLevel level : server.m_129785_()) {
            for (ServerPlayer player : level.m_7654_().m_6846_().m_11314_()) {
                // Players that fail m_213877_ or m_6084_ are skipped, and so is a player whose
                // m_9236_ is not this level, so each player is handled only in the pass for their
                // own level.
                if (player.m_213877_() || !player.m_6084_() || player.m_9236_() != level) continue;
                // True at ticks 0, 600, 1200 and so on; at 20 ticks per second that is every 30
                // seconds.
                boolean spawnNearby = (tick % 600) == 0;

                // Turn nearby infected and organoids onto the player
                List<Mob> mobs = level.m_6443_(
                    Mob.class,
                    player.m_20191_().m_82400_(64),
                    e -> e.m_6084_() && (e instanceof Infected
                        || e instanceof Organoid));
                for (Mob mob : mobs) {
                    // Mobs already targeting this player are skipped, so m_6710_ runs only on a
                    // change. A mob found by two players ends the pass on whichever player comes
                    // later in the loop.
                    if (mob.m_5448_() != null && mob.m_5448_().equals(player)) continue;
                    mob.m_6710_(player);
                }

                // Spawn organoids near player (every 30s)
                if (spawnNearby) spawnOrganoidNear(level, player);
            }
        }
    }

    private static void spawnOrganoidNear(ServerLevel level, ServerPlayer player) {
        var troops = SConfig.SERVER.proto_summonable_troops.get();
        // An empty troop list spawns nothing.
        if (troops.isEmpty()) return;
        String troopId = troops.get(level.m_213780_().m_188503_(troops.size()));
        // Any exception while resolving the id, creating the entity or adding it is logged at
        // debug level and skips this spawn; the next try comes 600 ticks later.
        try {
            ResourceLocation rl =
                ResourceLocation.m_135820_(troopId);
            // An id that m_135820_ cannot read, or one with no registered entity type, ends the
            // spawn without logging.
            if (rl == null) return;
            EntityType<?> type =
                ForgeRegistries.ENTITY_TYPES.getValue(rl);
            if (type == null) return;
            Entity entity = type.m_20615_(level);
            if (entity == null) return;
            Vec3 pos = Utilities.generatePositionAway(
                player.m_20182_(), level.m_213780_().m_216339_(8, 16));
            if (entity instanceof Organoid organoid)
                organoid.tickEmerging();
            entity.m_6027_(pos.m_7096_(), pos.m_7098_(), pos.m_7094_());
            // The target is set before m_7967_ adds the entity, so it joins the level already set
            // on the player.
            if (entity instanceof Mob mob)
                mob.m_6710_(player);
            level.m_7967_(entity);
            LanviTec.LOGGER.debug("[LanviTec] Terror mode: organoid {} spawned near {}",
                troopId, player.m_7755_().getString());
        } catch (Exception e) {
            LanviTec.LOGGER.debug("[LanviTec] Terror mode organoid spawn failed: {}", e.getMessage());
        }
    }

}
