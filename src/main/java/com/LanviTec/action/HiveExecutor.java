/*
 * Turns the hive's decisions into actions in the world: it summons units, sends Vigil hunters,
 * spreads madness, places scent bait and writes a memory book when a Proto dies. executeDirective
 * handles one directive. It finds the nearest threat, picks a spot for the summons from the
 * tactic, then summons each ordered unit and runs each special order. The hunt entry points
 * (huntPatrol, directHunt) drop waves of "guard" units near players, and favorability and the
 * configured difficulty shape how they behave. summonMob is the one spawn path they share. It tags
 * each unit's persistent data with the Proto's m_19879_ id, and countHiveUnits later counts units
 * by that tag.
 */
package com.LanviTec.action;

import com.Harbinger.Spore.Core.SConfig;
import com.Harbinger.Spore.Core.Seffects;
import com.Harbinger.Spore.Core.Sentities;
import com.Harbinger.Spore.ExtremelySusThings.Utilities;
import com.Harbinger.Spore.Sentities.BaseEntities.Calamity;
import com.Harbinger.Spore.Sentities.BaseEntities.Infected;
import com.Harbinger.Spore.Sentities.BaseEntities.Organoid;
import com.Harbinger.Spore.Sentities.FoliageSpread;
import com.Harbinger.Spore.Sentities.Organoids.Mound;
import com.Harbinger.Spore.Sentities.Organoids.Proto;
import com.Harbinger.Spore.Sentities.Organoids.Verwa;
import com.Harbinger.Spore.Sentities.Organoids.Vigil;
import com.Harbinger.Spore.Sentities.Utility.ScentEntity;
import com.Harbinger.Spore.Sentities.VariantKeeper;
import com.LanviTec.LanviTec;
import com.LanviTec.ai.HiveBrain;
import com.LanviTec.ai.HiveDirective;
import com.LanviTec.ai.HiveFavorability;
import com.LanviTec.ai.HiveMemory;
import com.LanviTec.config.LanviTecConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySelector;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Executes hivemind decisions issued by {@link HiveDirective}.
 */
public final class HiveExecutor {
    /**
     * The private constructor means the class is only used through its static methods.
     */
    private HiveExecutor() {}

    /** The Hivemind's death dossier: a written book of its recent memories. */
    public static void dropDossier(ServerLevel level, Proto proto) {
        try {
            // Takes up to 30 of the most recent memories, looked up by the Proto's UUID.
            List<String> recollections =
                    HiveMemory.recent(proto.m_20148_(), 30);
            StringBuilder sb = new StringBuilder("—— 巢穴档案 ——\n它对这个世界的记录:\n\n");
            if (recollections.isEmpty()) {
                sb.append("它没有留下任何记录。它死得太快。");
            } else {
                // Each memory becomes one bullet line. When there are none, the text instead says
                // the hive left no record.
                for (String line : recollections) sb.append("· ").append(line).append("\n");
            }
            ItemStack book = new ItemStack(Items.f_42615_); // written book
            CompoundTag tag = book.m_41784_();
            tag.m_128359_("title", "巢穴档案");
            tag.m_128359_("author", "巢穴");
            ListTag pages = new ListTag();
            // chunk the text into 200-char pages
            String all = sb.toString();
            // The whole text is cut into pages of 200 chars each. For example, 450 chars give
            // pages 0–199, 200–399 and 400–449, which is three pages.
            for (int i = 0; i < all.length(); i += 200) {
                String chunk = all.substring(i, Math.min(i + 200, all.length()));
                pages.add(StringTag.m_129297_(
                        Component.Serializer.m_130703_(
                                Component.m_237113_(chunk))));
            }
            // Makes sure the book always holds at least one page.
            if (pages.isEmpty()) pages.add(StringTag.m_129297_(
                    Component.Serializer.m_130703_(
                            Component.m_237113_("它没有留下任何记录。"))));
            tag.m_128365_("pages", pages);
            // The book is stored as already resolved, so its page text is the plain serialized
            // component.
            tag.m_128379_("resolved", true);
            proto.m_19983_(book);
            LanviTec.LOGGER.info("[LanviTec] Hivemind dropped its dossier ({} memories)", recollections.size());
        } catch (Exception e) {
            // Any failure is logged and swallowed, so a broken dossier never stops the death
            // handling that calls this method.
            LanviTec.LOGGER.warn("[LanviTec] Failed to drop hive dossier: {}", e.getMessage());
        }
    }

    /**
     * An empty or blank directive does nothing.
     */
    public static void executeDirective(Proto proto, ServerLevel level, HiveDirective d) {
        if (d == null || d.isBlank()) {
            return;
        }
        LivingEntity threat = nearestThreat(proto, level);
        BlockPos basePos = tacticalPosition(proto, threat, d.summonPosition);
        // When tacticalPosition gives no position, the units fall back to the threat's position,
        // or to the Proto's own position if there is no threat.
        if (basePos == null) basePos = threat != null ? threat.m_20097_() : proto.m_20097_();

        // Build this wave's effective buffs; tactics that imply effects add them.
        List<String> buffs = new ArrayList<>(d.unitBuffs == null ? List.of() : d.unitBuffs);
        // The contains checks keep invisibility from being added twice, even when both the ambush
        // and fleeing rules apply.
        if (d.tactics != null && d.tactics.contains("ambush") && !buffs.contains("minecraft:invisibility")) {
            buffs.add("minecraft:invisibility");
        }
        // A fleeing threat also forces invisibility on the summoned units.
        if (threat != null && isFleeing(proto, threat)
                && !buffs.contains("minecraft:invisibility")) {
            buffs.add("minecraft:invisibility");
        }

        // Every summon in this directive uses the same basePos and buffs.
        for (HiveDirective.SummonOrder s : d.summonPlan) {
            // Only teams 0–3 map to team_1..team_4. Any other team is skipped without notice.
            if (s.team < 0 || s.team > 3) {
                continue;
            }
            for (int i = 0; i < s.count; i++) {
                summonMob(proto, level, s.team, basePos, s.role, buffs);
            }
        }

        // Special orders run after all summons. Unknown names are ignored.
        for (String action : d.specialOrders) {
            switch (action) {
                case "vigil_raid" -> {
                    // vigil_raid needs a threat to aim at. It is still subject to the raid config
                    // and the raid chance.
                    if (threat != null) raidAt(level, proto, threat.m_20097_());
                }
                case "scent_bait" -> {
                    // scent_bait only places a scent when none is already within 3 blocks of the
                    // Proto, so repeated orders do not stack scents.
                    if (checkForScent(proto, level)) summonScent(proto, level);
                }
                case "madness_wave" -> giveMadness(proto, level);
                case "call_calamity" -> callCalamity(proto, level, threat);
                default -> {}
            }
        }
    }

    /** Summon N units of a single role at an explicit position. */
    public static void deployUnitsTo(Proto proto, int team, int count, String role,
                                     BlockPos target,
                                     List<String> buffs) {
        // Refuses teams outside 0–3 and a null target or one equal to BlockPos.f_121853_, which
        // summonMob also rejects.
        if (team < 0 || team > 3 || target == null
                || target.equals(BlockPos.f_121853_)) return;
        var list = getDecisionList(proto, team);
        // Stops before touching the level when the chosen team list is empty.
        if (list == null || list.isEmpty()) return;
        if (!(proto.m_9236_() instanceof ServerLevel level)) return;
        int placed = 0;
        // Tries count summons. placed counts only those that summonMob reported as spawned, so the
        // log shows how many were rejected.
        for (int i = 0; i < count; i++) {
            if (summonMob(proto, level, team, target, role, buffs)) placed++;
        }
        LanviTec.LOGGER.info("[LanviTec] Hivemind deployUnitsTo team={} count={} -> target={} placed={}",
                team, count, target, placed);
    }

    /** Order nearby linked Infected without a current target to search a position. */
    public static void orderSearchNearby(ServerLevel level, Proto proto,
                                         BlockPos searchPos, int range) {
        // The search box is centered on the Proto, not on searchPos. Units near the hive are sent
        // out toward a possibly distant spot.
        if (searchPos == null) return;
        var mobs = level.m_45976_(
                Infected.class,
                proto.m_20191_().m_82400_(range));
        for (var m : mobs) {
            // Only linked Infected whose m_5448_() is null are redirected, so units that are
            // already fighting keep their targets.
            if (m.getLinked() && m.m_5448_() == null) {
                m.setSearchPos(searchPos);
            }
        }
    }

    public static void raidAt(ServerLevel level, Proto proto, BlockPos pos) {
        // Raids need the proto_raid config switch on. Then proto_raid_chance is a percent: a value
        // of 25 gives a 0.25 chance on each call.
        if (!SConfig.SERVER.proto_raid.get() || pos == null) return;
        if (Math.random() < SConfig.SERVER.proto_raid_chance.get() / 100.0) {
            int randomX = proto.m_217043_().m_216339_(-30, 30);
            int randomZ = proto.m_217043_().m_216339_(-30, 30);
            Vigil vigil = new Vigil(Sentities.VIGIL.get(), level);
            // The Vigil is offset at random along x and z from the target, keeping the target's y.
            vigil.m_20984_(pos.m_123341_() + randomX, pos.m_123342_(), pos.m_123343_() + randomZ, false);
            vigil.setProto(proto);
            vigil.setVariant(2);
            vigil.tickEmerging();
            level.m_7967_(vigil);
        }
    }

    public static void spreadInfection(Proto proto, ServerLevel level, BlockPos pos, double range) {
        if (pos == null) return;
        // Only Proto classes that implement FoliageSpread spread infection. Any other Proto does
        // nothing here.
        if (FoliageSpread.class.isAssignableFrom(proto.getClass())) {
            proto.SpreadInfection(level, range, pos);
        }
    }

    /** Announces a random taunt line from the Hivemind. */
    public static void taunt(ServerLevel level, Proto proto, ServerPlayer player) {
        String[] lines = {
            "逃吧。我记着你的味道。",
            "你以为离我远了？……我还在。",
            "跑得不错。下一个路口，见。",
            "这片天地都是我的。你躲哪都一样。",
        };
        // Picks one of the four lines at random with the Proto's random source.
        String line = lines[proto.m_217043_().m_188503_(lines.length)];
        HiveBrain.announce(level, proto, line, false);
    }

    public static void huntPatrol(Proto proto, ServerLevel level) {
        // Server side only.
        if (level.f_46443_) return;
        boolean relaxed = isRelaxed();
        // The wave count comes from ai_hunt_wave_base, clamped to 0 or more, plus 1 on nightmare.
        // For example, a base of 2 on nightmare gives 3, and huntIntensityBonus adds more on top.
        int baseWaves = Math.max(0, LanviTecConfig.SERVER.ai_hunt_wave_base.get()) + (isNightmare() ? 1 : 0);
        double tauntChance = LanviTecConfig.SERVER.ai_hunt_taunt_chance.get();

        // Remote hunting: if the player has run far, drop pursuers wherever they are.
        if (LanviTecConfig.SERVER.ai_remote_hunt.get()) {
            // The range is squared once so it can be compared with m_20280_ below without a square
            // root.
            double rangeSq = (double) SConfig.SERVER.proto_range.get() * SConfig.SERVER.proto_range.get();
            for (ServerPlayer p : level.m_7654_().m_6846_().m_11314_()) {
                // Skips players who are removed, not m_6084_, or in another level.
                if (p.m_213877_() || !p.m_6084_() || p.m_9236_() != level) continue;
                // Skip peaceful players, and unmarked players on relaxed difficulty.
                int fav = HiveFavorability.get(p);
                if (fav >= LanviTecConfig.SERVER.ai_favorability_peace_threshold.get()) continue;
                if (relaxed && !HiveBrain.isMarked(p)) continue;
                if (p.m_20280_(proto) > rangeSq) {
                    // On relaxed difficulty, a player with favor 30 or more is pursued on only
                    // about half of the patrols.
                    if (relaxed && proto.m_217043_().m_188503_(2) != 0 && fav >= 30) continue;
                    // Example: base 3 and favor 20 give 3 + 3 = 6 summons, each from a random team
                    // 0–3, with no buffs.
                    int waves = baseWaves + huntIntensityBonus(fav);
                    for (int i = 0; i < waves; i++) {
                        summonMob(proto, level, proto.m_217043_().m_188503_(4), p.m_20097_(), "guard", null);
                    }
                    // Calls nearby hive units to the player's position within 160 blocks around
                    // the Proto.
                    orderSearchNearby(level, proto, p.m_20097_(), 160);
                    // Chance to taunt/warn the player.
                    if (proto.m_217043_().m_188500_() < tauntChance) {
                        taunt(level, proto, p);
                    }
                    // Chance to send a Vigil hunter.
                    if (proto.m_217043_().m_188500_() < LanviTecConfig.SERVER.ai_hunt_vigil_chance.get()) {
                        spawnVigilHunter(proto, level, p.m_20097_());
                    }
                    LanviTec.LOGGER.debug("[LanviTec] Remote hunt: favor={} pursuer(s) dropped near {}", fav, p.m_7755_().getString());
                }
            }
        }

        // Proximity hunting.
        LivingEntity threat = nearestThreat(proto, level);
        // The proximity hunt needs a threat in the Proto's seachbox that is alive and not removed.
        if (threat == null || threat.m_213877_() || !threat.m_6084_()) return;
        if (threat instanceof ServerPlayer sp) {
            int fav = HiveFavorability.get(sp);
            // A player at or above the peace threshold ends the whole patrol here. Otherwise the
            // player is marked, which also makes them a target of remote hunts on relaxed
            // difficulty.
            if (fav >= LanviTecConfig.SERVER.ai_favorability_peace_threshold.get()) return;
            HiveBrain.markPlayer(sp);
        }
        BlockPos pos = threat.m_20097_();
        orderSearchNearby(level, proto, pos, 160);
        // Low favorability = more pursuers.
        int fav = threat instanceof ServerPlayer sp ? HiveFavorability.get(sp) : 0;
        int waves = baseWaves + huntIntensityBonus(fav);
        for (int i = 0; i < waves; i++) {
            summonMob(proto, level, proto.m_217043_().m_188503_(4), pos, "guard", null);
        }
        // Chance to send a Vigil hunter.
        if (threat instanceof ServerPlayer && proto.m_217043_().m_188500_() < LanviTecConfig.SERVER.ai_hunt_vigil_chance.get()) {
            spawnVigilHunter(proto, level, pos);
        }
        LanviTec.LOGGER.debug("[LanviTec] Hivemind hunt patrol: pursuing {}", threat.m_7755_().getString());
    }

    /** Hunt intensity scales inversely with favorability: lower favor = more pursuers. */
    private static int huntIntensityBonus(int favor) {
        // The bands are <30 → 3, 30–59 → 2, 60–79 → 1 and 80 or more → 0. For example, favor 45
        // gives 2.
        if (favor < 30) return 3;
        if (favor < 60) return 2;
        if (favor < 80) return 1;
        return 0;
    }

    /**
     * Game time of the last direct hunt for each player UUID. It is shared by all Protos, so the
     * throttle applies per player and not per hive.
     */
    private static final Map<UUID, Long> LAST_DIRECT_HUNT = new HashMap<>();

    /**
     * Direct hunting for a single player, throttled to once per
     * {@code ai_direct_hunt_interval_ticks}. Drops a few pursuers near the player.
     */
    public static void directHunt(Proto proto, ServerPlayer player) {
        // Each guard must pass, in order: feature enabled, Proto alive, player alive and in the
        // same level, server level, and favor below the peace threshold.
        if (!LanviTecConfig.SERVER.ai_direct_hunt_enabled.get()) return;
        if (proto.m_213877_() || !proto.m_6084_()) return;
        if (player == null || player.m_213877_() || !player.m_6084_()) return;
        if (player.m_9236_() != proto.m_9236_()) return;
        if (!(proto.m_9236_() instanceof ServerLevel level)) return;
        int fav = HiveFavorability.get(player);
        if (fav >= LanviTecConfig.SERVER.ai_favorability_peace_threshold.get()) return;
        long now = level.m_46467_();
        // The interval is never below 20 ticks. Example: interval 20 and last 1000 means now 1015
        // returns, while now 1020 goes ahead.
        int interval = Math.max(20, LanviTecConfig.SERVER.ai_direct_hunt_interval_ticks.get());
        Long last = LAST_DIRECT_HUNT.get(player.m_20148_());
        if (last != null && (now - last) < interval) return;
        // The time is recorded before summoning, so the throttle still applies when every summon
        // fails.
        LAST_DIRECT_HUNT.put(player.m_20148_(), now);

        // At least one wave is summoned, even when ai_direct_hunt_waves is 0 or less.
        int waves = Math.max(1, LanviTecConfig.SERVER.ai_direct_hunt_waves.get());
        BlockPos pos = player.m_20097_();
        for (int i = 0; i < waves; i++) {
            summonMob(proto, level, proto.m_217043_().m_188503_(4), pos, "guard", null);
        }
        if (proto.m_217043_().m_188500_() < LanviTecConfig.SERVER.ai_hunt_vigil_chance.get()) {
            spawnVigilHunter(proto, level, pos);
        }
        LanviTec.LOGGER.debug("[LanviTec] Direct hunt spawned near {} in {}",
                player.m_7755_().getString(), level.m_46472_().m_135782_());
    }

    /** Spawn a Vigil hunter near the target position. */
    private static void spawnVigilHunter(Proto proto, ServerLevel level, BlockPos pursuitPos) {
        // Errors are logged and not rethrown, so a failed hunter never stops the hunt that called
        // it.
        try {
            Vigil vigil = new Vigil(Sentities.VIGIL.get(), level);
            int rx = proto.m_217043_().m_216339_(-20, 21);
            int rz = proto.m_217043_().m_216339_(-20, 21);
            // The hunter appears at a random x/z offset around the pursuit position, at its y.
            vigil.m_20984_(pursuitPos.m_123341_() + rx, pursuitPos.m_123342_(), pursuitPos.m_123343_() + rz, false);
            vigil.setProto(proto);
            vigil.setVariant(2);
            vigil.tickEmerging();
            level.m_7967_(vigil);
            LanviTec.LOGGER.debug("[LanviTec] Vigil hunter spawned near {}", pursuitPos);
        } catch (Exception e) {
            LanviTec.LOGGER.warn("[LanviTec] Failed to spawn Vigil hunter: {}", e.getMessage());
        }
    }

    /** Hunt interval in ticks for the configured difficulty (relaxed is longer). */
    public static int huntIntervalTicks() {
        // Any value other than relaxed or nightmare uses the default of 600 ticks. Relaxed doubles
        // it to 1200 and nightmare halves it to 300.
        return switch (LanviTecConfig.SERVER.ai_difficulty.get()) {
            case "relaxed" -> 1200;
            case "nightmare" -> 300;
            default -> 600;
        };
    }

    public static boolean isRelaxed() {
        // The string is compared exactly, so any other value counts as neither relaxed nor
        // nightmare.
        return "relaxed".equals(LanviTecConfig.SERVER.ai_difficulty.get());
    }

    public static boolean isNightmare() {
        return "nightmare".equals(LanviTecConfig.SERVER.ai_difficulty.get());
    }

    /** Returns the Proto's node position. */
    public static BlockPos getNode(Proto proto) {
        // Reads the synced NODE value from the Proto's entity data.
        return proto.m_20088_().m_135370_(Proto.NODE);
    }

    public static int countHiveUnits(Proto proto, ServerLevel level) {
        // Counts every entity within 128 blocks whose persistent "hivemind" int matches this
        // Proto's m_19879_. summonMob writes that same tag.
        return level.m_6443_(Entity.class, proto.m_20191_().m_82400_(128),
                e -> e.getPersistentData().m_128451_("hivemind") == proto.m_19879_()).size();
    }

    // ============================================================
    // Internals
    // ============================================================

    private static List<String> getDecisionList(Proto proto, int decision) {
        // Maps team 0–3 to team_1..team_4 on the Proto. Any other index gives null, which callers
        // treat as nothing to summon.
        return switch (decision) {
            case 0 -> proto.team_1;
            case 1 -> proto.team_2;
            case 2 -> proto.team_3;
            case 3 -> proto.team_4;
            default -> null;
        };
    }

    private static boolean summonMob(Proto proto, ServerLevel level, int decision, BlockPos position, String role, List<String> buffs) {
        // A null position or BlockPos.f_121853_ rejects the summon before any entity is made.
        if (position == null || position.equals(BlockPos.f_121853_)) return false;
        List<String> team = getDecisionList(proto, decision);
        if (team == null || team.isEmpty()) return false;

        // Picks one entry at random from the chosen team list.
        String entry = team.get(proto.m_217043_().m_188503_(team.size()));
        Entity unit = createEntityFromTeamEntry(proto, level, entry);
        if (unit == null) return false;

        BlockPos actualPos = position;
        if (unit instanceof Organoid organoid) {
            // Organoids that are not close combatants are placed 8–16 blocks away from the target.
            // Close combatants stay at the target.
            if (!organoid.isCloseCombatant()) {
                Vec3 pos = Utilities.generatePositionAway(
                        new Vec3(position.m_123341_(), position.m_123342_(), position.m_123343_()),
                        proto.m_217043_().m_216339_(8, 16));
                actualPos = BlockPos.m_274446_(pos);
            }
            organoid.tickEmerging();
        }
        if (unit instanceof Vigil vigil) vigil.setProto(proto);
        // A Mound summoned here gets a max age of 1.
        if (unit instanceof Mound mound) mound.setMaxAge(1);
        if (unit instanceof Verwa verwa) {
            // The Verwa's spawn setup uses the level's difficulty at the requested position, with
            // MobSpawnType.SPAWNER.
            verwa.m_6518_(level, level.m_6436_(position),
                    MobSpawnType.SPAWNER, null, null);
        }

        CompoundTag data = unit.getPersistentData();
        data.m_128405_("hivemind", proto.m_19879_());
        data.m_128405_("decision", decision);
        // "member" is written with the same value as "decision".
        data.m_128405_("member", decision);
        // The role is stored only when it is set and not "none", so units without a role have no
        // "role" key.
        if (role != null && !role.isEmpty() && !role.equals("none")) {
            data.m_128359_("role", role);
        }

        // Loads the chunk holding actualPos. For example, x = -17 >> 4 gives chunk -2, and z works
        // the same way.
        level.m_6325_(actualPos.m_123341_() >> 4, actualPos.m_123343_() >> 4);

        // ---- Spawn validity: living units are moved to a spawnable spot nearby;
        // the summon is aborted if there is no ground below or it sits near the world origin.
        if (unit instanceof LivingEntity le) {
            // Buffs are applied before the position check, so an aborted summon never reaches the
            // level with them.
            applyBuffs(le, buffs);
            BlockPos chosen = findSpawnablePos(level, proto, actualPos);
            // Living units are centered on the block at +0.5. Other units use the raw block
            // corner.
            le.m_6021_(chosen.m_123341_() + 0.5, chosen.m_123342_(), chosen.m_123343_() + 0.5);
            actualPos = chosen;
        } else {
            unit.m_6021_(actualPos.m_123341_(), actualPos.m_123342_(), actualPos.m_123343_());
        }

        // The ground check uses the final chosen spot, so a fallback spot with no solid block
        // below aborts the summon.
        if (!checkTheGround(level, actualPos)
                || unit.m_20182_().m_82531_(0, 0, 0) <= 10) {
            LanviTec.LOGGER.debug("[LanviTec] Hivemind summon at {} aborted (no valid ground / near origin)", actualPos);
            return false;
        }

        level.m_7967_(unit);
        LanviTec.LOGGER.debug("[LanviTec] Hivemind summoned {} at {}", unit.m_20078_(), actualPos);
        return true;
    }

    /** Build an entity from a registry-qualified team entry like
     *  "spore:mound" or "spore:icarus_1". Returns null if it can't be created. */
    private static Entity createEntityFromTeamEntry(Proto proto, ServerLevel level, String entry) {
        try {
            // Splits off a numeric suffix as the variant. "spore:icarus_1" becomes type
            // "spore:icarus" with variant 1, and "spore:mound" has no '_' and is used as is.
            int u = entry.lastIndexOf('_');
            String typeName = u > 0 ? entry.substring(0, u) : entry;
            int variant = 0;
            if (u > 0) {
                // A non-numeric suffix is part of the id itself, not a variant.
                try { variant = Integer.parseInt(entry.substring(u + 1)); } catch (NumberFormatException e) { variant = 0; typeName = entry; }
            }
            ResourceLocation id = ResourceLocation.m_135820_(typeName);
            if (id == null) return null;
            EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(id);
            if (type == null) return null;
            Entity e = type.m_20615_(level);
            if (e == null) return null;
            // setVariant is only called for variant 1 and up, so a suffix of 0 leaves the entity's
            // default variant.
            if (e instanceof VariantKeeper vk && variant > 0) vk.setVariant(variant);
            return e;
        } catch (Exception ex) {
            LanviTec.LOGGER.warn("[LanviTec] Failed to create hive unit from '{}': {}", entry, ex.getMessage());
            return null;
        }
    }

    /** Find a spawn point near {@code around}. Returns around itself if it's
     *  already valid, else searches a few nearby columns, else falls back to around. */
    private static BlockPos findSpawnablePos(ServerLevel level, Proto proto, BlockPos around) {
        // A null position falls back to the Proto's own position.
        if (around == null) return proto.m_20097_();
        // Target air above solid ground = fine.
        if (level.m_8055_(around).m_60795_() && level.m_8055_(around.m_7495_()).m_280296_()) return around;
        // Otherwise scan nearby columns for an air block at the surface.
        for (int i = 0; i < 4; i++) {
            int x = around.m_123341_() + proto.m_217043_().m_216339_(-8, 9);
            int z = around.m_123343_() + proto.m_217043_().m_216339_(-8, 9);
            BlockPos col = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, new BlockPos(x, 0, z));
            if (level.m_8055_(col).m_60795_()) return col;
        }
        // If no column is found, the original position is returned unchanged, and summonMob's
        // ground check decides.
        return around;
    }

    /** Apply a small list of effect resource ids to a living mob for this wave. */
    private static void applyBuffs(LivingEntity le, List<String> buffs) {
        // Returns early on null, empty or a null entity, so waves without buffs pay nothing.
        if (buffs == null || buffs.isEmpty() || le == null) return;
        for (String s : buffs) {
            if (s == null || s.isBlank()) continue;
            try {
                ResourceLocation rl = ResourceLocation.m_135820_(s);
                if (rl == null) continue;
                MobEffect eff = ForgeRegistries.MOB_EFFECTS.getValue(rl);
                // Each effect lasts 400 ticks at amplifier 0, with ambient and particles turned
                // off.
                if (eff != null) le.m_7292_(new MobEffectInstance(eff, 400, 0, false, false));
            } catch (Exception ignored) { }
        }
    }

    private static boolean checkTheGround(Level level, BlockPos pos) {
        if (pos == null) return false;
        // Uses the same predicate on the block below that findSpawnablePos uses for solid ground.
        return level.m_8055_(pos.m_7495_()).m_280296_();
    }

    /** Resolve a summon target from the situation + requested summon position. */
    private static BlockPos tacticalPosition(Proto proto, LivingEntity threat, String summonPosition) {
        // With no threat, units are summoned at the Proto itself.
        if (threat == null) return proto.m_20097_();
        Vec3 look = threat.m_20154_();
        // forward is the threat's look with y set to zero and then normalized, so every offset
        // below stays horizontal.
        Vec3 forward = new Vec3(look.f_82479_, 0, look.f_82481_).m_82541_();
        Vec3 tp = threat.m_20182_();

        // If the threat is fleeing, position defenders ahead of where it is looking
        // to cut it off.
        if (isFleeing(proto, threat)) {
            // A fleeing threat overrides the requested position: units go 18 blocks ahead of where
            // it looks.
            Vec3 away = forward.m_82490_(18);
            return BlockPos.m_274446_(tp.m_82549_(away));
        }

        if (summonPosition == null || summonPosition.equals("none") || summonPosition.equals("front")) {
            return threat.m_20097_();
        }
        return switch (summonPosition) {
            case "behind" ->
                    BlockPos.m_274446_(tp.m_82546_(forward.m_82490_(16)));
            // The flank spot is rotated 90° from forward, as (-z, 0, x), by 14 blocks, then pushed
            // 2 blocks ahead. For forward (1,0,0) that is +14 in z and +2 in x.
            case "flank" ->
                    BlockPos.m_274446_(tp.m_82549_(new Vec3(-forward.f_82481_, 0, forward.f_82479_).m_82490_(14)).m_82549_(forward.m_82490_(2)));
            case "far" ->
                    BlockPos.m_274446_(tp.m_82549_(forward.m_82490_(26)));
            // An unknown summonPosition falls back to the threat's own position, the same as
            // "front".
            default -> threat.m_20097_();
        };
    }

    /** Returns true if the threat's horizontal motion points away from the hive,
     *  i.e. it is trying to escape. Used to force invisibility and
     *  pre-position defenders for interception. */
    private static boolean isFleeing(Proto proto, LivingEntity threat) {
        Vec3 vel = threat.m_20184_();
        // A threat whose vel.m_165925_() is below 0.01 never counts as fleeing.
        if (vel.m_165925_() < 0.01) return false; // not moving
        Vec3 toThreat = threat.m_20182_().m_82546_(proto.m_20182_());
        // Only x and z are used. Example: hive at the origin, threat at x = 10 and velocity x =
        // 0.2 give dot 2, so it is fleeing, while velocity x = -0.2 gives -2, so it is not.
        double dot = vel.f_82479_ * toThreat.f_82479_ + vel.f_82481_ * toThreat.f_82481_;
        return dot > 0; // moving away from the hive
    }

    private static LivingEntity nearestThreat(Proto proto, ServerLevel level) {
        List<Entity> targets = level.m_6249_(proto, proto.seachbox(), EntitySelector.f_20406_);
        LivingEntity nearest = null;
        double best = Double.MAX_VALUE;
        for (Entity e : targets) {
            if (!(e instanceof LivingEntity le)) continue;
            // Trusted (high-favorability) players are never preyed upon.
            if (le instanceof ServerPlayer sp
                    && HiveFavorability.isFriendly(sp)) continue;
            // Only players, or entities whose m_20078_ is listed in proto_sapient_target, count as
            // threats.
            if (le instanceof Player || SConfig.SERVER.proto_sapient_target.get().contains(le.m_20078_())) {
                double d = proto.m_20280_(le);
                // The strict comparison keeps the first entity found when two are at equal
                // distance.
                if (d < best) {
                    best = d;
                    nearest = le;
                }
            }
        }
        return nearest;
    }

    private static void giveMadness(Proto proto, ServerLevel level) {
        AABB area = proto.m_20191_().m_82400_(128);
        List<Entity> entities = level.m_45933_(proto, area);
        for (Entity e : entities) {
            // Players are excluded. Only listed sapient-target types within 128 blocks get
            // madness, for 6000 ticks.
            if (e instanceof LivingEntity le
                    && !(le instanceof Player)
                    && SConfig.SERVER.proto_sapient_target.get().contains(le.m_20078_())) {
                le.m_7292_(new MobEffectInstance(Seffects.MADNESS.get(), 6000, 0, false, false));
            }
        }
    }

    private static void callCalamity(Proto proto, ServerLevel level, LivingEntity threat) {
        BlockPos pos = threat != null ? threat.m_20097_() : proto.m_20097_();
        List<Entity> entities = level.m_6249_(proto, proto.seachbox(), EntitySelector.f_20406_);
        for (Entity e : entities) {
            // Only the first Calamity found whose search area still equals BlockPos.f_121853_ is
            // sent. The method returns after one, so at most one Calamity moves per order.
            if (e instanceof Calamity calamity && calamity.getSearchArea().equals(BlockPos.f_121853_)) {
                calamity.setSearchArea(pos);
                return;
            }
        }
    }

    private static boolean checkForScent(Proto proto, ServerLevel level) {
        // True when no ScentEntity lies within 3 blocks of the Proto's box.
        return level.m_45976_(ScentEntity.class, proto.m_20191_().m_82400_(3)).isEmpty();
    }

    private static void summonScent(Proto proto, ServerLevel level) {
        ScentEntity scent = new ScentEntity(Sentities.SCENT.get(), level);
        // The bait is overcharged and placed exactly at the Proto's coordinates.
        scent.setOvercharged(true);
        scent.m_6027_(proto.m_20185_(), proto.m_20186_(), proto.m_20189_());
        level.m_7967_(scent);
    }
}
