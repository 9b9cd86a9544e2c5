/*
 * Builds prompts about a hive and its nearby players, sends them to a chat-model service and turns
 * the parsed replies into in-game orders, chat lines and memories. Each public method that can
 * start a model request first checks config switches and its tick cooldowns. Then, before the
 * request, it checks and charges the shared hourly count in HOURLY_CALLS and records its cooldown
 * stamp. Requests go through DeepSeekClient.chatAsync, or a fixed reply in mock mode, and results
 * come back to the server thread through execute. Cooldowns, latest directives, pending questions
 * and chat history live in static maps keyed by hive or player UUID, shared by every hive.
 */
package com.LanviTec.ai;

import com.Harbinger.Spore.Sentities.BaseEntities.Infected;
import com.Harbinger.Spore.Sentities.Organoids.Proto;
import com.LanviTec.LanviTec;
import com.LanviTec.action.HiveExecutor;
import com.LanviTec.action.HiveRegistry;
import com.LanviTec.config.LanviTecConfig;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/**
 * Public API for the hivemind's decisions and its conversation with players.
 *
 * DESIGN NOTE ON THREADING:
 * DeepSeekClient runs its HTTP on a background thread. Everything here keeps
 * the slow call off the server thread, then marshals replies back onto the
 * server thread.
 *
 * The hivemind should NOT talk too often. Three settings control chat specifically:
 *   - ai_chat_enabled        — master switch
 *   - ai_chat_cooldown_ticks — minimum gap between chat calls per hive
 *   - ai_max_calls_per_hour  — overall API budget shared with the strategic decisions
 */
public class HiveBrain {

    /** Per-hive cooldown state. */
    private static final Map<UUID, Long>              LAST_CALL_TICK      = new HashMap<>();
    /** Per-hive chat cooldown. */
    private static final Map<UUID, Long>              LAST_CHAT_TICK      = new HashMap<>();
    /** Per-hive reveal cooldown ticks. */
    private static final Map<UUID, Long>              LAST_REVEAL_TICK    = new HashMap<>();
    /** Per-hive proactive-chat cooldown. */
    private static final Map<UUID, Long>              LAST_PROACTIVE_TICK = new HashMap<>();
    /** Per-player proactive-chat cooldown (avoid spamming the same player). */
    private static final Map<UUID, Long>              LAST_PROACTIVE_PLAYER_TICK = new HashMap<>();
    /** Per-hive cause-of-death reaction cooldown. */
    private static final Map<UUID, Long>              LAST_DEATH_TICK     = new HashMap<>();
    /** Per-player question the hive asked and awaits an answer to. */
    private static final Map<UUID, String>            PENDING_QUESTION    = new HashMap<>();
    /** Recent in-world chat lines (player + hivemind) per player, used as AI context. */
    private static final Map<UUID, ArrayDeque<String>> CHAT_HISTORY       = new HashMap<>();
    /** Per-hive coordinate-leak deploy cooldown ticks. */
    private static final Map<UUID, Long>              DEPLOY_COOLDOWN_TICK = new HashMap<>();
    /** Players currently "marked" by the hive for extra hunting. uuid -> mark time millis */
    private static final Map<UUID, Long>              MARKED_PLAYERS      = new HashMap<>();
    /** Global timestamps of AI calls in the past hour (shared budget across all hives). */
    private static final Deque<Long>                  HOURLY_CALLS        = new ArrayDeque<>();
    /** Latest directive applied per hive. */
    private static final Map<UUID, HiveDirective>     LATEST              = new HashMap<>();
    /** Player threat levels from the AI watchlist. uuid -> 1..10 */
    private static final Map<UUID, Integer>           THREAT_MAP          = new HashMap<>();

    /**
     * Width of the sliding window that budgetAvailable uses, in wall-clock milliseconds
     * (3,600,000), unlike the per-hive cooldowns, which count game ticks.
     */
    private static final long HOUR_MS = 60L * 60L * 1000L;

    /**
     * Every member is static and all state sits in the shared maps above, so no instance is ever
     * made.
     */
    private HiveBrain() {}

    // ─────────────────────────────────────────────────────────────────────────
    // PLANNING DECISIONS
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * If the per-hive cooldown and the global hourly budget allow it, this
     * builds a snapshot of the world and asks the LLM for a strategic directive.
     */
    public static void maybeRequestDirective(Proto proto, ServerLevel level) {
        // Terror mode turns off strategic requests entirely; the chat, death, proactive and reveal
        // entry points make the same check first.
        if (LanviTecConfig.SERVER.ai_terror_mode.get()) return;
        // The same two checks on proto are made again in applyDirective, because the reply is
        // applied later and the hive may fail them by then.
        if (proto.m_213877_() || !proto.m_6084_()) return;
        UUID id = proto.m_20148_();
        long now = level.m_46467_();
        // The configured interval is floored at 200 ticks, so a config value of 50 still waits 200
        // ticks between requests for one hive.
        long cooldown = Math.max(200, LanviTecConfig.SERVER.ai_min_interval_ticks.get());

        // Aggressive hives act twice as often.
        if (currentAggression(proto) >= 2) cooldown = cooldown / 2L;

        // No entry means this hive has never asked, so the first call passes straight through; the
        // gap is measured in the level's tick counter from m_46467_.
        Long last = LAST_CALL_TICK.get(id);
        if (last != null && now - last < cooldown) return;
        // The hourly count is global, so busy chat or other hives can use it up and starve this
        // hive's strategic decisions.
        if (!budgetAvailable()) {
            // Logs only on ticks that are a multiple of 1200, so a hive that keeps hitting the
            // limit does not flood the debug log every tick.
            if (now % 1200 == 0) LanviTec.LOGGER.debug("[DeepSeek] Hourly budget reached, skipping hivemind decision");
            return;
        }

        // Both stamps are written before the request starts, so a failed, timed-out or unparseable
        // reply still uses up the cooldown and one unit of the hourly count, and no second request
        // for this hive starts while one is in flight.
        LAST_CALL_TICK.put(id, now);
        HOURLY_CALLS.addLast(System.currentTimeMillis());

        // The snapshot and all context strings are built here on the calling thread, before
        // anything goes async, so the background request never reads live world state.
        String snapshot  = HiveSnapshot.build(proto, level);
        // Null when no player is in its level. The prompt then gets placeholder text in place of
        // perception and chat history.
        ServerPlayer near = nearestPlayer(proto, level);
        // Each count is floored at 0; a 0 makes formatMemories or formatChatHistory return the
        // fixed text (无) instead of entries.
        int memCount   = Math.max(0, LanviTecConfig.SERVER.ai_memory_count.get());
        int perceptionN = Math.max(0, LanviTecConfig.SERVER.ai_perception_count.get());
        int historyN    = Math.max(0, LanviTecConfig.SERVER.ai_chat_history_size.get());
        // The context cap is floored at 1000 characters, whatever the config says.
        int contextCap  = Math.max(1000, LanviTecConfig.SERVER.ai_context_max_chars.get());
        String memory    = formatMemories(proto.m_20148_(), memCount);
        String perception = near != null
                ? PlayerPerception.format(near.m_20148_(), perceptionN)
                : "(没有注意到谁)";
        String history   = near != null
                ? formatChatHistory(near.m_20148_(), historyN)
                : "(无)";
        // Order matters because capContext keeps the head: with a tight cap, memories survive and
        // perception is cut first.
        String contextText = "巢穴记忆:\n" + memory
                + "\n\n最近聊天上下文:\n" + history
                + "\n\n最近注意到的玩家行为:\n" + perception;
        // Only the context block is capped; the JSON snapshot and the difficulty line are always
        // added in full.
        String userPrompt = "Hivemind world state (JSON):\n" + snapshot
                + "\n\n" + capContext(contextText, contextCap)
                + "\n\n世界难度档位: " + LanviTecConfig.SERVER.ai_difficulty.get()
                + " (relaxed=温和, normal=正常, nightmare=残暴——nightmare 下 aggression 应至少为 2，且优先 hunt_player)";

        CompletableFuture<HiveDirective> future;
        // Mock mode skips the network but has already been charged against the hourly count above.
        if (LanviTecConfig.SERVER.ai_mock_mode.get()) {
            future = CompletableFuture.completedFuture(HiveDirective.mock(proto.m_19879_()));
        } else {
            // HiveDirective.parse runs on whichever thread completes the HTTP future; a null
            // result means the text was not a usable directive.
            future = DeepSeekClient.chatAsync(
                    LanviTecConfig.SERVER.ai_api_url.get(),
                    LanviTecConfig.SERVER.ai_api_key.get(),
                    LanviTecConfig.SERVER.ai_model.get(),
                    LanviTecConfig.SERVER.ai_temperature.get(),
                    LanviTecConfig.SERVER.ai_max_tokens.get(),
                    systemPrompt(),
                    userPrompt,
                    LanviTecConfig.SERVER.ai_request_timeout.get()
            ).thenApply(HiveDirective::parse);
        }

        // This callback may run off the server thread, so it only logs or hands work to the
        // server; errors and invalid replies leave the hive on its existing behaviour and keep the
        // cooldown already spent.
        future.whenComplete((directive, err) -> {
            if (err != null) {
                LanviTec.LOGGER.warn("[DeepSeek] Hivemind request failed: {}", err.getMessage());
                return;
            }
            if (directive == null) {
                LanviTec.LOGGER.debug("[DeepSeek] Hivemind response was not a valid directive, using legacy behaviour");
                return;
            }
            // execute queues applyDirective on the server thread, where touching entities and the
            // static maps is expected.
            level.m_7654_().execute(() -> applyDirective(proto, level, directive));
        });
    }

    /**
     * Runs on the server thread once a directive arrives; it stores the directive, shows the
     * reasoning, publishes the watchlist, then either executes the plan right away or announces it
     * and delays it.
     */
    private static void applyDirective(Proto proto, ServerLevel level, HiveDirective d) {
        if (proto.m_213877_() || !proto.m_6084_()) return;
        // A hive that moved to another level since the request is skipped, because the directive
        // was built from the old level's snapshot.
        if (proto.m_9236_() != level) return;

        // Stored before anything runs, so currentAggression and latestDirective see the new values
        // at once, even while an announced plan is still waiting out its delay.
        LATEST.put(proto.m_20148_(), d);

        // Actionbar "thinking" line so the player sees the hive reason in real time.
        if (d.thinking != null && !d.thinking.isBlank()) {
            Component think = Component.m_237113_(d.thinking)
                    .m_130944_(ChatFormatting.GOLD, ChatFormatting.ITALIC);
            // Goes to every player on the server, not only those in this level; the true flag
            // sends it as an actionbar line rather than a chat line.
            for (ServerPlayer p : level.m_7654_().m_6846_().m_11314_()) {
                p.m_5661_(think, true);
            }
        }

        // Publish the hunt watchlist (threat levels + focus fire on the top target).
        applyWatchlist(proto, level, d);

        // A plan with no summons and only "none" special orders counts as no plan, so it runs at
        // once without an announcement; one summon order, or any order such as "madness_wave",
        // makes it a plan.
        boolean hasPlan = !d.summonPlan.isEmpty()
                || d.specialOrders.stream().anyMatch(o -> !o.equals("none"));
        // Only when announcements are on does the plan wait; with ai_announce_plan off, even a
        // full plan runs immediately in the else branch.
        if (hasPlan && LanviTecConfig.SERVER.ai_announce_plan.get()) {
            announce(level, proto, d.hiveMessage, true);
            // Telegraph the attack for ~10 seconds before it lands.
            int when = level.m_7654_().m_129921_() + 200;
            // The delayed task checks the hive again when it fires but not its level; if the hive
            // is gone by then, the plan is dropped without a log line.
            level.m_7654_().m_6937_(new TickTask(when, () -> {
                if (!proto.m_213877_() && proto.m_6084_()) {
                    HiveExecutor.executeDirective(proto, level, d);
                    LanviTec.LOGGER.info("[DeepSeek] Hivemind executed plan: strategy '{}', {} summon orders",
                            d.strategy, d.summonPlan.size());
                }
            }));
            // The report is timed from now, not from the delayed execution: with +200 here and
            // +600 in scheduleBattleReport, it fires about 400 ticks after the units arrive.
            scheduleBattleReport(proto, level, d);
        } else {
            HiveExecutor.executeDirective(proto, level, d);
            // An immediate plan gets a report only when it summoned something;
            // scheduleBattleReport also returns early when all counts sum to zero.
            if (!d.summonPlan.isEmpty()) scheduleBattleReport(proto, level, d);
        }
        LanviTec.LOGGER.debug("[DeepSeek] Hivemind {} chose strategy '{}' with {} summon orders",
                proto.m_20148_(), d.strategy, d.summonPlan.size());
    }

    /** Resolves the hunt watchlist to live players and focuses fire on the top target. */
    private static void applyWatchlist(Proto proto, ServerLevel level, HiveDirective d) {
        // A missing or empty watchlist leaves THREAT_MAP untouched, so earlier threat values stay
        // in place.
        if (d.watchlist == null || d.watchlist.isEmpty()) return;
        if (!LanviTecConfig.SERVER.ai_watchlist_enabled.get()) return;
        StringBuilder names = new StringBuilder("猎杀名单：");
        ServerPlayer top = null;
        int topThreat = 0;
        for (HiveDirective.WatchEntry w : d.watchlist) {
            // Names are looked up among all online players with m_11255_; a name that is offline
            // or unknown is skipped silently.
            ServerPlayer p = level.m_7654_().m_6846_().m_11255_(w.name);
            if (p == null) continue;
            if (HiveFavorability.isFriendly(p)) continue; // friendly players are never hunted
            // Only listed and resolved players are updated; others keep whatever threat they were
            // given by an earlier directive.
            THREAT_MAP.put(p.m_20148_(), w.threat);
            names.append(w.name).append("(威胁").append(w.threat).append(")");
            if (w.note != null && !w.note.isBlank()) names.append("——").append(w.note);
            names.append("，");
            // Strict comparison: on a tie the entry listed first stays on top, and entries with
            // threat 0 or below can never become the top target, since topThreat starts at 0.
            if (w.threat > topThreat) { topThreat = w.threat; top = p; }
        }
        // With no resolved non-friendly player, there is no focus fire and no announcement, even
        // if the list had names.
        if (top != null) {
            focusFire(proto, level, top);
            // Safe to cut one character because top is set only after at least one entry, each
            // ending in the "，" separator, was appended; the cut drops that last separator.
            announce(level, proto, names.substring(0, names.length() - 1), true);
            LanviTec.LOGGER.info("[DeepSeek] Hivemind puts {} at top of the hunt list and orders focus fire", top.m_7755_().getString());
        }
    }

    /** Points every linked, idle minion near the hive at one player. */
    private static void focusFire(Proto proto, ServerLevel level, ServerPlayer target) {
        // Called only from applyWatchlist, which already skipped friendly players; the repeated
        // checks also cover a target that is not alive by the time this runs.
        if (target == null || target.m_213877_() || !target.m_6084_()) return;
        if (HiveFavorability.isFriendly(target)) return;
        // Gathers every Infected inside the box from m_82400_(64) around the hive's m_20191_;
        // units elsewhere in the level are not affected.
        List<Infected> units = level.m_45976_(
                Infected.class,
                proto.m_20191_().m_82400_(64));
        for (var inf : units) {
            // Only units whose getLinked is true and whose m_5448_ is null are retargeted, so
            // units already fighting something keep their current target.
            if (inf.getLinked() && inf.m_5448_() == null) {
                inf.m_6710_(target);
            }
        }
    }

    /** Broadcasts a hive message to all players, optionally as a big title. */
    public static void announce(ServerLevel level, Proto proto, String text, boolean big) {
        // Null or blank text is dropped here, so callers can pass a possibly empty model field
        // straight in.
        if (text == null || text.isBlank()) return;
        Component chat = Component.m_237113_("[" + hiveDisplayName(proto) + "] " + text)
                .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.ITALIC);
        // The big title needs both the caller's flag and the ai_announce_titles setting; with
        // either off, players only get the chat line.
        boolean title = big && LanviTecConfig.SERVER.ai_announce_titles.get();
        // Sent to every player on the server, in any level, not just players near this hive.
        for (ServerPlayer p : level.m_7654_().m_6846_().m_11314_()) {
            p.m_5661_(chat, false);
            if (title) {
                // Title and subtitle are sent as separate packets through each player's f_8906_;
                // the subtitle text is fixed and does not depend on the message.
                p.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(
                        Component.m_237113_(text).m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD)));
                p.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(
                        Component.m_237113_("它注视着你……").m_130944_(
                                ChatFormatting.DARK_RED, ChatFormatting.ITALIC)));
            }
        }
    }

    /** @return the most recent directive applied to this hive, or null. */
    public static HiveDirective latestDirective(Proto proto) {
        // Null until the first directive for this hive has been applied; entries are kept by UUID
        // and never removed here.
        return LATEST.get(proto.m_20148_());
    }

    /** @return the aggression level from the latest directive (1 if none). */
    public static int currentAggression(Proto proto) {
        HiveDirective d = LATEST.get(proto.m_20148_());
        // Without a directive the hive counts as aggression 1, which is below the 2 needed to
        // halve the decision cooldown.
        return d != null ? d.aggression : 1;
    }

    /** Marks a player for extra hunting. */
    public static void markPlayer(ServerPlayer player) {
        // Marking again only refreshes the stored millis; a null player is ignored.
        if (player != null) MARKED_PLAYERS.put(player.m_20148_(), System.currentTimeMillis());
    }

    public static boolean isMarked(ServerPlayer player) {
        // Only membership is checked, so a player counts as marked from the first mark on; no
        // method here removes an entry or looks at the stored time.
        return player != null && MARKED_PLAYERS.containsKey(player.m_20148_());
    }

    // ─────────────────────────────────────────────────────────────────────────
    // CHAT INTERACTION
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * A player spoke in chat. We capture the line for short-term context and,
     * if the global chat switch is on, ask the nearest hive how it reacts.
     *
     * Rate limiting (the main lever so the hive is not too chatty):
     *   - ai_chat_enabled is a master switch for all chat-driven reactions
     *   - ai_chat_cooldown_ticks is the minimum gap between chat calls per hive
     *   - the global ai_max_calls_per_hour budget is shared with decisions
     */
    public static void onPlayerChat(ServerPlayer player, String message) {
        // The three switches are checked in this order before any lookup; ai_chat_enabled needs
        // ai_enabled on as well.
        if (LanviTecConfig.SERVER.ai_terror_mode.get()) return;
        if (!LanviTecConfig.SERVER.ai_enabled.get()) return;
        if (!LanviTecConfig.SERVER.ai_chat_enabled.get()) return;
        if (message == null || message.isBlank()) return;

        // The nearest hive may be in another level when the speaker's level has none, so replies
        // can come from a hive in another dimension.
        Proto proto = findNearestProto(player);
        if (proto == null || proto.m_213877_() || !proto.m_6084_()) return;

        // level is the hive's level, not the speaker's; all tick stamps below use that level's
        // clock.
        ServerLevel level = (ServerLevel) proto.m_9236_();
        // Capture conversation for later context (player follow-ups + decisions).
        rememberChat(player.m_20148_(), player.m_7755_().getString() + ": " + message);
        long now = level.m_46467_();
        // Floored at 0, so a configured 0 or less disables the chat cooldown and only the hourly
        // count limits replies.
        long cooldown = Math.max(0, LanviTecConfig.SERVER.ai_chat_cooldown_ticks.get());
        // The cooldown is per hive, not per player: if two players talk to the same hive in quick
        // succession, only the first gets a model call.
        Long last = LAST_CHAT_TICK.get(proto.m_20148_());
        if (last != null && now - last < cooldown) {
            LanviTec.LOGGER.debug("[DeepSeek] Hivemind chat ignored (cooldown {}/{}) from {}",
                    now - last, cooldown, player.m_7755_().getString());
            return;
        }
        // Over the hourly limit the line is only stored in history; no reply, no coordinate
        // handling.
        if (!budgetAvailable()) {
            LanviTec.LOGGER.debug("[DeepSeek] Hivemind chat ignored (hourly budget) from {}", player.m_7755_().getString());
            return;
        }

        // Stamps are written before coordinate handling and the request, so even a failed reply
        // uses up the chat cooldown and one call from the hourly count.
        LAST_CHAT_TICK.put(proto.m_20148_(), now);
        HOURLY_CALLS.addLast(System.currentTimeMillis());

        // Coordinate leak -> react mechanically first, then still let the hive talk.
        boolean deployedByLeak = false;
        // Coordinate handling only runs for messages that already passed the chat cooldown and
        // budget checks.
        if (LanviTecConfig.SERVER.ai_deploy_on_coordinates.get()) {
            BlockPos leaked = extractCoordinates(message, player);
            if (leaked != null) {
                // A separate per-hive deploy cooldown, floored at 200 ticks, limits how often
                // leaked coordinates send units, independent of the chat cooldown.
                long deployCd = Math.max(200, LanviTecConfig.SERVER.ai_deploy_cooldown_ticks.get());
                Long lastDeploy = DEPLOY_COOLDOWN_TICK.get(proto.m_20148_());
                if (lastDeploy != null && now - lastDeploy < deployCd) {
                    LanviTec.LOGGER.debug("[DeepSeek] Coordinate leak from {} ignored (deploy cooldown)", player.m_7755_().getString());
                } else if (player.m_9236_() == proto.m_9236_()) {
                    DEPLOY_COOLDOWN_TICK.put(proto.m_20148_(), now);
                    // Picks one of four teams with m_188503_(4), matching the 0..3 team range used
                    // in the prompts.
                    int team = proto.m_217043_().m_188503_(4);
                    // Sends 2 units with role "guard" to the leaked position, with an empty extra
                    // list; the model's own deploy_units choice later uses role "none".
                    HiveExecutor.deployUnitsTo(proto, team, 2, "guard", leaked, List.of());
                    HiveMemory.remember(proto.m_20148_(), "玩家 " + player.m_7755_().getString() + " 在聊天中泄露了坐标 " + leaked.m_123344_() + "，我派了兵过去", level);
                    LanviTec.LOGGER.info("[DeepSeek] Coordinate leak from {} -> {} , deploying", player.m_7755_().getString(), leaked.m_123344_());
                    // The flag reaches the prompt and applyChatResponse, so the model is told
                    // units are already on the way and a deploy_units reply is not run twice.
                    deployedByLeak = true;
                } else {
                    LanviTec.LOGGER.debug("[DeepSeek] Coordinate leak from {} ignored (different dimension)", player.m_7755_().getString());
                }
            }
        }

        // Ask the LLM how it reacts. Mock mode always "replies".
        chatRequest(proto, level, player, message, deployedByLeak);
    }

    /**
     * Builds the chat prompt for one player's message and asks the model; the parsed
     * HiveChatResponse is applied on the server thread by applyChatResponse.
     */
    private static void chatRequest(Proto proto, ServerLevel level, ServerPlayer player, String message, boolean deployedByLeak) {
        String snapshot = HiveSnapshot.build(proto, level);
        int memCount   = Math.max(0, LanviTecConfig.SERVER.ai_memory_count.get());
        int perceptionN = Math.max(0, LanviTecConfig.SERVER.ai_perception_count.get());
        int historyN    = Math.max(0, LanviTecConfig.SERVER.ai_chat_history_size.get());
        int contextCap  = Math.max(1000, LanviTecConfig.SERVER.ai_context_max_chars.get());
        String memory  = formatMemories(proto.m_20148_(), memCount);
        // Perception and history are keyed by the speaking player, unlike maybeRequestDirective,
        // which uses whoever is nearest to the hive.
        String perception = PlayerPerception.format(player.m_20148_(), perceptionN);
        String history  = formatChatHistory(player.m_20148_(), historyN);
        String contextText = "巢穴记忆:\n" + memory
                + "\n\n我最近注意到这个玩家的行为:\n" + perception
                + "\n\n最近聊天上下文:\n" + history;
        // The same 1000-character floor and head-keeping cut as the directive prompt apply to this
        // context.
        String context = capContext(contextText, contextCap);
        // If the hive asked something last time, surface it so the answer can be acted on.
        String pendingQ = PENDING_QUESTION.remove(player.m_20148_());

        CompletableFuture<HiveChatResponse> future;
        // In mock mode the pending question is still removed above, so a stored question is
        // consumed even though no prompt is sent.
        if (LanviTecConfig.SERVER.ai_mock_mode.get()) {
            future = CompletableFuture.completedFuture(HiveChatResponse.mock(proto.m_19879_()));
        } else {
            // The message is cut to 300 characters plus "...", both in the main quote and in the
            // pending-question block, so one long line cannot fill the prompt.
            String userPrompt = "玩家: " + player.m_7755_().getString()
                    + "（好感度: " + HiveFavorability.get(player) + "%）\n"
                    + "说: \"" + truncate(message, 300) + "\"\n\n"
                    + "巢穴状态(JSON):\n" + snapshot + "\n\n" + context
                    + (pendingQ != null
                        ? "\n\n你之前问过这个玩家: \"" + pendingQ + "\"\n"
                          + "这是他对你的回答: \"" + truncate(message, 300) + "\"——如果回答暴露了信息(坐标、基地位置、装备、计划)，用 action 利用它。"
                        : "")
                    + (deployedByLeak ? "\n\n(部队已经派往他泄露的坐标了，你只需说话或补充行动。)" : "");
            // Uses chatSystemPrompt, whose schema adds ask and favorability, the fields
            // applyChatResponse reads beyond the plain reply.
            future = DeepSeekClient.chatAsync(
                    LanviTecConfig.SERVER.ai_api_url.get(),
                    LanviTecConfig.SERVER.ai_api_key.get(),
                    LanviTecConfig.SERVER.ai_model.get(),
                    LanviTecConfig.SERVER.ai_temperature.get(),
                    LanviTecConfig.SERVER.ai_max_tokens.get(),
                    chatSystemPrompt(),
                    userPrompt,
                    LanviTecConfig.SERVER.ai_request_timeout.get()
            ).thenApply(HiveChatResponse::parse);
        }

        // Failed or unparseable replies end in silence; the cooldown and hourly charge already
        // taken in onPlayerChat stay spent.
        future.whenComplete((resp, err) -> {
            if (err != null) {
                LanviTec.LOGGER.warn("[DeepSeek] Hivemind chat request failed: {}", err.getMessage());
                return;
            }
            if (resp == null) {
                LanviTec.LOGGER.debug("[DeepSeek] Hivemind chat response was not valid, staying silent");
                return;
            }
            // All effects of the reply, including memory, favorability and actions, run on the
            // server thread in applyChatResponse.
            level.m_7654_().execute(() -> applyChatResponse(proto, level, player, message, resp, deployedByLeak));
        });
    }

    /**
     * Scans chat text for world coordinates. Supports:
     *   - "x z"      (uses the player's Y)
     *   - "x y z"
     * This is deliberately tolerant of messages that leak a base location.
     */
    private static BlockPos extractCoordinates(String msg, ServerPlayer player) {
        // Returns null when no coordinate-like pair or triple is found, so onPlayerChat leaves
        // deploying to the model.
        if (msg == null) return null;
        // Numbers are 1 to 7 digits with an optional minus sign, separated by runs of commas,
        // spaces, semicolons or their fullwidth forms; the pattern is compiled again on each call.
        Matcher m3 = Pattern
                .compile("(-?\\d{1,7})[,\\s;，；]+(-?\\d{1,7})[,\\s;，；]+(-?\\d{1,7})")
                .matcher(msg);
        // Triples are tried first, so "base at 120 64 -300" gives x=120, y=64, z=-300 rather than
        // being read as the pair 120, 64.
        if (m3.find()) {
            try {
                // Seven digits at most means each value stays under 10,000,000 and fits in an int,
                // so the parse does not overflow.
                int x = Integer.parseInt(m3.group(1));
                int y = Integer.parseInt(m3.group(2));
                int z = Integer.parseInt(m3.group(3));
                return clampPos(x, y, z);
            } catch (Exception ignored) {}
        }
        // Any two numbers joined only by those separators count as a pair, so "120, -300" gives
        // x=120, z=-300, and so does a phrase like "3 4" in ordinary talk.
        Matcher m2 = Pattern
                .compile("(-?\\d{1,7})[,\\s;，；]+(-?\\d{1,7})")
                .matcher(msg);
        if (m2.find()) {
            try {
                int x = Integer.parseInt(m2.group(1));
                int z = Integer.parseInt(m2.group(2));
                // For a pair, the height comes from the player's m_146904_, or 64 when no player
                // is given.
                int y = player != null ? player.m_146904_() : 64;
                return clampPos(x, y, z);
            } catch (Exception ignored) {}
        }
        return null;
    }

    /**
     * Forces a parsed position into fixed world limits: x and z within ±30,000,000, y within
     * -64..320.
     */
    private static BlockPos clampPos(int x, int y, int z) {
        // Keep it within sane world bounds.
        int max = 30_000_000;
        // For example (40000000, 500, -12) becomes (30000000, 320, -12); values inside the limits
        // pass unchanged.
        return new BlockPos(
                Math.max(-max, Math.min(max, x)),
                Math.max(-64, Math.min(320, y)),
                Math.max(-max, Math.min(max, z))
        );
    }

    private static void applyChatResponse(Proto proto, ServerLevel level, ServerPlayer player,
                                          String playerMessage, HiveChatResponse resp,
                                          boolean alreadyDeployedByLeak) {
        // The hive is checked again because the reply arrives later; if it is gone, or in another
        // level, nothing is remembered, said or done.
        if (proto.m_213877_() || !proto.m_6084_()) return;
        if (proto.m_9236_() != level) return;

        // Remember what the player said (and what the hive took away from it).
        HiveMemory.remember(proto.m_20148_(),
                "玩家 " + player.m_7755_().getString() + " 说: \"" + truncate(playerMessage, 100) + "\"",
                level);
        // The model's own memory text is stored as a second entry after the player's quoted line,
        // cut to 100 characters.
        if (resp.memory != null && !resp.memory.isBlank()) {
            HiveMemory.remember(proto.m_20148_(), resp.memory, level);
        }

        // Favorability: the hive reacting to the player changes how the player is treated.
        if (LanviTecConfig.SERVER.ai_favorability_enabled.get()) {
            // The change comes straight from the reply's favorability field, which the chat prompt
            // asks to keep within -10..10.
            HiveFavorability.adjust(player, resp.favorability);
        }

        // Effective reply text: the main response plus any follow-up question.
        String say = "";
        // A reply with respond false still lets a question through, so the hive can stay silent
        // except for asking.
        if (resp.respond && resp.response != null && !resp.response.isBlank()) {
            say = resp.response;
        }
        if (resp.ask != null && !resp.ask.isBlank()) {
            // Overwrites any earlier question for this player; the next chatRequest removes it and
            // quotes it next to the player's answer.
            PENDING_QUESTION.put(player.m_20148_(), resp.ask);
            if (!say.isBlank()) say = say + " " + resp.ask; else say = resp.ask;
        }

        // The reply goes only to the speaking player, unlike announce, and is added to that
        // player's chat history with the hive prefix.
        if (!say.isBlank()) {
            Component line = Component.m_237113_(
                            "[" + hiveDisplayName(proto) + "] " + say)
                    .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.ITALIC);
            player.m_5661_(line, false);
            rememberChat(player.m_20148_(), "巢穴: " + say);
            LanviTec.LOGGER.info("[DeepSeek] Hivemind replied to {}: {}", player.m_7755_().getString(), say);
        } else {
            // Even when silent, the chosen action below still runs.
            LanviTec.LOGGER.info("[DeepSeek] Hivemind heard {} but chose silence (action={})",
                    player.m_7755_().getString(), resp.action);
        }

        // Resolve the action.
        BlockPos target = resp.targetPos != null ? resp.targetPos : proto.m_20097_(); // default to hive pos
        // The target is the reply's targetPos when set, otherwise the hive's own m_20097_
        // position; actions outside these four cases do nothing beyond the talk above.
        switch (resp.action) {
            case "deploy_units" -> {
                // Skipped only when onPlayerChat already sent units for leaked coordinates in this
                // same message.
                if (alreadyDeployedByLeak) {
                    LanviTec.LOGGER.debug("[DeepSeek] Skip duplicate deploy (coordinates already handled)");
                } else {
                    // Uses the model's team and count as given; the chat prompt asks for team 0..3
                    // and count 0..5.
                    HiveExecutor.deployUnitsTo(proto, resp.team, resp.count, "none", target, List.of());
                    LanviTec.LOGGER.info("[DeepSeek] Hivemind deploys team {} x{} to {}",
                            resp.team, resp.count, target);
                }
            }
            case "set_search" -> {
                // Search radius is fixed at 128 around the target.
                HiveExecutor.orderSearchNearby(level, proto, target, 128);
                LanviTec.LOGGER.info("[DeepSeek] Hivemind orders infected to search {}", target);
            }
            case "spread_infection" -> {
                // Infection spread radius is fixed at 16 around the target.
                HiveExecutor.spreadInfection(proto, level, target, 16);
                LanviTec.LOGGER.info("[DeepSeek] Hivemind spreads infection at {}", target);
            }
            case "summon_raid" -> {
                HiveExecutor.raidAt(level, proto, target);
                LanviTec.LOGGER.info("[DeepSeek] Hivemind raids {}", target);
            }
            default -> { /* "nothing" or unknown -> talk only */ }
        }
    }

    /**
     * The argument is not used: every hive shows the same fixed name in its message prefix.
     */
    private static String hiveDisplayName(Proto proto) {
        return "雏型蜂巢思维";
    }

    // ─────────────────────────────────────────────────────────────────────────
    // BATTLE COMMENTARY (hivemind talks to the player based on results)
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * After a summon wave lands, compare how many units the hive sent vs. how
     * many are still alive, then have the hivemind comment on the result to the
     * nearby player. Scheduled 30s after the directive is applied.
     */
    private static void scheduleBattleReport(Proto proto, ServerLevel level, HiveDirective d) {
        // Expected units are the summed counts of the plan, e.g. orders with counts 2 and 3 give
        // 5; a sum of 0 or less schedules nothing.
        int expected = d.summonPlan.stream().mapToInt(o -> o.count).sum();
        if (expected <= 0) return;
        // 600 ticks after the directive is applied, not after the units arrive.
        int when = level.m_7654_().m_129921_() + 600; // 30s later
        // The task checks the hive when it fires and skips the report if the hive is gone.
        level.m_7654_().m_6937_(new TickTask(when, () -> {
            if (proto.m_213877_() || !proto.m_6084_()) return;
            // The remaining count comes from HiveExecutor.countHiveUnits at report time, not from
            // tracking the units of this wave.
            int alive = HiveExecutor.countHiveUnits(proto, level);
            ServerPlayer target = nearestPlayer(proto, level);
            // If no player is in the hive's level when the report fires, nothing is said.
            if (target == null) return;
            // The report goes to the nearest player in the hive's level at report time, which may
            // differ from whoever the wave fought.
            fireBattleReport(proto, level, target, expected, alive);
            LanviTec.LOGGER.info("[DeepSeek] Battle report: expected={} remaining={}", expected, alive);
        }));
    }

    private static void fireBattleReport(Proto proto, ServerLevel level, ServerPlayer target,
                                         int expected, int remaining) {
        // No per-hive cooldown applies here; only the hourly count limits reports, and a report
        // over the limit is dropped without a log line.
        if (!budgetAvailable()) return;
        HOURLY_CALLS.addLast(System.currentTimeMillis());

        String targetName = target.m_7755_().getString();
        CompletableFuture<HiveChatResponse> future;
        if (LanviTecConfig.SERVER.ai_mock_mode.get()) {
            // The mock reply puts in the real expected and remaining numbers, so mock mode still
            // shows the counts.
            future = CompletableFuture.completedFuture(new HiveChatResponse(
                    true,
                    "派出去" + expected + "个，活着回来" + remaining + "个。……哦你还活着？挺好，我还没玩够。",
                    "nothing",
                    null,
                    0, 0, ""
            ));
        } else {
            // The prompt gives only the name and the two counts; no snapshot, memory or history is
            // sent.
            String prompt = "你的仆从与" + targetName + "的战斗结束了。\n"
                    + "派出: " + expected + " 名，仍然存活: " + remaining + " 名。\n\n"
                    + "点评这次战果。";
            future = DeepSeekClient.chatAsync(
                    LanviTecConfig.SERVER.ai_api_url.get(),
                    LanviTecConfig.SERVER.ai_api_key.get(),
                    LanviTecConfig.SERVER.ai_model.get(),
                    LanviTecConfig.SERVER.ai_temperature.get(),
                    LanviTecConfig.SERVER.ai_max_tokens.get(),
                    battleReportSystemPrompt(),
                    prompt,
                    LanviTecConfig.SERVER.ai_request_timeout.get()
            ).thenApply(HiveChatResponse::parse);
        }

        // Errors log a warning and invalid replies are dropped silently; the hourly charge stays
        // spent either way.
        future.whenComplete((resp, err) -> {
            if (err != null) {
                LanviTec.LOGGER.warn("[DeepSeek] Battle report failed: {}", err.getMessage());
                return;
            }
            if (resp == null) return;
            level.m_7654_().execute(() -> {
                if (resp.respond && resp.response != null && !resp.response.isBlank()) {
                    // Broadcast to every player as a chat line without a title, and stored in
                    // memory only when something was actually said.
                    announce(level, proto, resp.response, false);
                    HiveMemory.remember(proto.m_20148_(), "战果：" + resp.response, level);
                }
            });
        });
    }

    /**
     * Uses the same JSON keys as the chat schema, fixed to action nothing, so the reply can go
     * through HiveChatResponse.parse.
     */
    private static String battleReportSystemPrompt() {
        return personaBlock() + "\n\n"
                + worldFactsBlock() + "\n\n"
                + "你和玩家的战斗刚结束，你要点评这次战果。\n"
                + "规则：\n"
                + "- 用你的性格点评（嘲讽、满意、记仇、威胁都行），人设优先\n"
                + "- 直接说人话，不要\"战斗评估\"这类前缀，不要总结，不要讲道理\n"
                + "- 1-2 句，短，口语\n"
                + "- 回复必须是一个 JSON 对象，格式：\n"
                + "{\"respond\": true, \"response\": \"你的点评\", \"action\": \"nothing\", "
                + "\"target_pos\": null, \"deploy\": {\"team\": 0, \"count\": 0}, "
                + "\"memory\": \"\", \"ask\": \"\"}\n";
    }

    // ─────────────────────────────────────────────────────────────────────────
    // PLAYER-AWARE DIALOGUE (deaths, watching, proactive chat)
    // ─────────────────────────────────────────────────────────────────────────

    /** A snapshot of what the player is doing right now, for vivid AI replies. */
    private static String playerLiveState(ServerPlayer p, Proto near) {
        // Builds one comma-separated line, e.g. health 14/20, hunger 18/20, distance 37 blocks,
        // facing north, plus the held item when the hand is not empty.
        StringBuilder sb = new StringBuilder();
        sb.append("血量 ").append(Math.round(p.m_21223_())).append("/").append(Math.round(p.m_21233_()));
        sb.append(", 饥饿 ").append(p.m_36324_().m_38702_()).append("/20");
        sb.append(", 距离巢穴 ").append(Math.round(p.m_20270_(near))).append(" 格");
        sb.append(", 朝向 ").append(facingName(p.m_146908_()));
        ItemStack held = p.m_21205_();
        // Durability is shown as m_41776_ minus m_41773_ over m_41776_, e.g. 1561 and 200 give
        // 1361/1561.
        if (!held.m_41619_()) {
            sb.append(", 手持 ").append(held.m_41786_().getString())
              .append(" 耐久 ").append(held.m_41776_() - held.m_41773_()).append("/").append(held.m_41776_());
        }
        return sb.toString();
    }

    private static String facingName(float yaw) {
        // Maps the name of the Direction from m_122364_(yaw) to a one-character compass word; any
        // other name gives the fallback.
        return switch (Direction.m_122364_(yaw).m_122433_()) {
            case "north" -> "北"; case "south" -> "南"; case "east" -> "东"; case "west" -> "西"; default -> "未知";
        };
    }

    /**
     * The hive reacts to a player's death. Short cooldown per hive so deaths
     * aren't spammed. Uses the death cause + recent memory for a tailored line.
     */
    public static void onPlayerDeath(ServerPlayer player, String cause) {
        // Terror mode, AI off, death commentary off or a null player each end the call before any
        // lookup.
        if (LanviTecConfig.SERVER.ai_terror_mode.get()) return;
        if (!LanviTecConfig.SERVER.ai_enabled.get()) return;
        if (!LanviTecConfig.SERVER.ai_death_commentary.get()) return;
        if (player == null) return;

        // The reacting hive is found the same way as for chat, so it may be in another level than
        // the dead player.
        Proto proto = findNearestProto(player);
        if (proto == null || proto.m_213877_() || !proto.m_6084_()) return;

        ServerLevel level = (ServerLevel) proto.m_9236_();
        long now = level.m_46467_();
        // Per-hive cooldown so a death wave doesn't spam (~2 minutes).
        Long last = LAST_DEATH_TICK.get(proto.m_20148_());
        // A fixed 2400-tick per-hive gap that no config value changes; a second death 1000 ticks
        // after the first gets no reaction.
        if (last != null && now - last < 2400) return;
        // The cooldown stamp is written only after the budget check passes, so a death refused for
        // budget does not start the cooldown.
        if (!budgetAvailable()) return;

        LAST_DEATH_TICK.put(proto.m_20148_(), now);
        HOURLY_CALLS.addLast(System.currentTimeMillis());

        String memory     = formatMemories(proto.m_20148_(), Math.max(0, LanviTecConfig.SERVER.ai_memory_count.get()));
        String perception = PlayerPerception.format(player.m_20148_(), Math.max(0, LanviTecConfig.SERVER.ai_perception_count.get()));
        String history    = formatChatHistory(player.m_20148_(), Math.max(0, LanviTecConfig.SERVER.ai_chat_history_size.get()));
        // Live state is read from the player when this method runs and sent as the state before
        // death.
        String liveState  = playerLiveState(player, proto);
        int favor         = HiveFavorability.get(player);
        String contextText = "巢穴记忆:\n" + memory
                + "\n\n最近聊天上下文:\n" + history
                + "\n\n最近观察:\n" + perception;
        // Same head-keeping cut as the other prompts, with the cap floored at 1000 characters.
        String context    = capContext(contextText, Math.max(1000, LanviTecConfig.SERVER.ai_context_max_chars.get()));

        CompletableFuture<HiveChatResponse> future;
        // The mock line embeds the cause text as given.
        if (LanviTecConfig.SERVER.ai_mock_mode.get()) {
            future = CompletableFuture.completedFuture(new HiveChatResponse(true,
                    "又一个死者。死因：" + cause + "。我会记住你倒下的样子。",
                    "nothing", null, 0, 0, ""));
        } else {
            // Unlike chat and reveal prompts, no hive snapshot is sent, only the player's name,
            // favorability, cause, live state and context.
            String userPrompt = "玩家: " + player.m_7755_().getString() + "（好感度: " + favor + "%）"
                    + " 死了。\n死因: " + cause + "\n死前状态: " + liveState + "\n\n" + context;
            future = DeepSeekClient.chatAsync(
                    LanviTecConfig.SERVER.ai_api_url.get(),
                    LanviTecConfig.SERVER.ai_api_key.get(),
                    LanviTecConfig.SERVER.ai_model.get(),
                    LanviTecConfig.SERVER.ai_temperature.get(),
                    LanviTecConfig.SERVER.ai_max_tokens.get(),
                    deathSystemPrompt(),
                    userPrompt,
                    LanviTecConfig.SERVER.ai_request_timeout.get()
            ).thenApply(HiveChatResponse::parse);
        }

        // The callback does not check the hive again before announcing on the server thread.
        future.whenComplete((resp, err) -> {
            if (err != null) { LanviTec.LOGGER.warn("[DeepSeek] Death commentary failed: {}", err.getMessage()); return; }
            if (resp == null) return;
            level.m_7654_().execute(() -> {
                if (resp.respond && resp.response != null && !resp.response.isBlank()) {
                    // Broadcast as a big title when titles are on; the death is stored in memory
                    // only when the hive actually spoke.
                    announce(level, proto, resp.response, true);
                    HiveMemory.remember(proto.m_20148_(),
                            "玩家 " + player.m_7755_().getString() + " 死了：" + cause, level);
                }
            });
        });
    }

    private static String deathSystemPrompt() {
        String langRule = languageRule(LanviTecConfig.SERVER.ai_language.get());
        // The language rule fills the %s placeholder in the rules list of the text block.
        return personaBlock() + "\n\n"
                + worldFactsBlock() + "\n\n"
                + """
                You are the living mind of the Proto Hivemind, a body-horror hive intelligence from the Spore Minecraft mod.
                A player has just died in your world. You watch every death. Reply with a single JSON object:

                {
                  "respond": true,
                  "response": "one chilling judgment of their death, referencing the REAL cause and any real details",
                  "action": "nothing",
                  "target_pos": null,
                  "deploy": {"team": 0, "count": 0},
                  "memory": "anything new worth remembering, or empty",
                  "ask": ""
                }

                Rules:
                - %s
                - Reference the actual cause of death and at least one real detail (their health, what they held,
                  where they were, a past grudge). Make it feel like you were watching the whole time.
                - Mockery, menace, pity \u2014 all fine. 1-2 sentences. No moralizing.
                - Reply ONLY with the JSON object. No markdown, no comments.
                """.formatted(langRule);
    }

    /**
     * Periodically, the hive SAYS something unprompted to the nearest player,
     * tuned by favorability. High hostility -> threatening; high favorability ->
     * something calm or even friendly. Falls back to canned lines without the AI.
     */
    public static void maybeProactiveChat(Proto proto, ServerLevel level) {
        // ai_enabled is not checked here: with AI off, the hive still speaks canned lines on this
        // schedule.
        if (LanviTecConfig.SERVER.ai_terror_mode.get()) return;
        if (!LanviTecConfig.SERVER.ai_proactive_chat_enabled.get()) return;
        if (proto.m_213877_() || !proto.m_6084_()) return;

        long now = level.m_46467_();
        // One interval, floored at 200 ticks, serves both the per-hive and the per-player cooldown
        // below.
        long cooldown = Math.max(200, LanviTecConfig.SERVER.ai_proactive_chat_interval_ticks.get());
        Long last = LAST_PROACTIVE_TICK.get(proto.m_20148_());
        if (last != null && now - last < cooldown) return;

        // No player in the hive's level means no chatter, and no cooldown stamp is written.
        ServerPlayer target = nearestPlayer(proto, level);
        if (target == null) return;

        // Per-player cooldown so one player doesn't get spammed by idle chatter.
        Long lastPlayer = LAST_PROACTIVE_PLAYER_TICK.get(target.m_20148_());
        // A player near several hives hears at most one of them per interval, since this stamp is
        // shared across hives.
        if (lastPlayer != null && now - lastPlayer < cooldown) return;

        // Both stamps are written before choosing between model and canned line, so canned lines
        // use up the cooldowns too.
        LAST_PROACTIVE_PLAYER_TICK.put(target.m_20148_(), now);
        LAST_PROACTIVE_TICK.put(proto.m_20148_(), now);

        int favor = HiveFavorability.get(target);
        // Mock mode, AI off, or an exhausted hourly count all lead to a canned line instead of
        // silence; only this path skips the hourly charge.
        boolean useAI = LanviTecConfig.SERVER.ai_enabled.get() && !LanviTecConfig.SERVER.ai_mock_mode.get() && budgetAvailable();
        if (!useAI) {
            sendCannedProactive(proto, target, favor);
            return;
        }
        // Charged only on the model path, after budgetAvailable passed inside useAI.
        HOURLY_CALLS.addLast(System.currentTimeMillis());

        String snapshot   = HiveSnapshot.build(proto, level);
        String memory     = formatMemories(proto.m_20148_(), Math.max(0, LanviTecConfig.SERVER.ai_memory_count.get()));
        String perception = PlayerPerception.format(target.m_20148_(), Math.max(0, LanviTecConfig.SERVER.ai_perception_count.get()));
        String history    = formatChatHistory(target.m_20148_(), Math.max(0, LanviTecConfig.SERVER.ai_chat_history_size.get()));
        String liveState  = playerLiveState(target, proto);
        String contextText = "巢穴记忆:\n" + memory
                + "\n\n最近聊天上下文:\n" + history
                + "\n\n最近观察:\n" + perception;
        String context    = capContext(contextText, Math.max(1000, LanviTecConfig.SERVER.ai_context_max_chars.get()));

        // The prompt carries the player's favorability so the system prompt's 80+ friendly rule
        // can be applied.
        String userPrompt = "玩家: " + target.m_7755_().getString()
                + "（好感度: " + favor + "%）\n"
                + "玩家实时状态: " + liveState + "\n\n"
                + "巢穴状态(JSON):\n" + snapshot + "\n\n" + context;

        // The whole chain is built inline with no mock branch, since mock mode already took the
        // canned path above.
        DeepSeekClient.chatAsync(
                LanviTecConfig.SERVER.ai_api_url.get(),
                LanviTecConfig.SERVER.ai_api_key.get(),
                LanviTecConfig.SERVER.ai_model.get(),
                LanviTecConfig.SERVER.ai_temperature.get(),
                LanviTecConfig.SERVER.ai_max_tokens.get(),
                proactiveSystemPrompt(),
                userPrompt,
                LanviTecConfig.SERVER.ai_request_timeout.get()
        ).thenApply(HiveChatResponse::parse).whenComplete((resp, err) -> {
            if (err != null) { LanviTec.LOGGER.warn("[DeepSeek] Proactive chat failed: {}", err.getMessage()); return; }
            // A reply with no text falls back to a canned line, on the server thread, so the hive
            // still speaks. A request error ends in silence.
            if (resp == null || resp.response == null || resp.response.isBlank()) {
                level.m_7654_().execute(() -> sendCannedProactive(proto, target, favor)); // AI failed -> fall back so the hive still speaks
                return;
            }
            // The callback does not check the hive again; the line goes only to the chosen player,
            // not to everyone.
            level.m_7654_().execute(() -> {
                Component line = Component.m_237113_("[" + hiveDisplayName(proto) + "] " + resp.response)
                        .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.ITALIC);
                target.m_5661_(line, false);
                // Memory is stored only for non-blank text; the reply's action and ask fields are
                // ignored here.
                if (resp.memory != null && !resp.memory.isBlank()) {
                    HiveMemory.remember(proto.m_20148_(), resp.memory, level);
                }
                LanviTec.LOGGER.debug("[DeepSeek] Hivemind proactive chat to {}: {}", target.m_7755_().getString(), resp.response);
            });
        });
    }

    /** AI-free fallback so idle chatter works even with no API. */
    private static void sendCannedProactive(Proto proto, ServerPlayer target, int favor) {
        String line;
        // Favorability at or above the peace threshold picks the kind lines; e.g. with a threshold
        // of 80, 80 is kind and 79 is mean.
        if (favor >= LanviTecConfig.SERVER.ai_favorability_peace_threshold.get()) {
            String[] kind = {
                "……嗯，你今天很乖。",
                "你可以活着。暂时。",
                "我心情不错，不追你。",
                "记住，这份好意是我给的。",
            };
            // m_188503_ from the hive's m_217043_ picks the index; the array length keeps it in
            // bounds.
            line = kind[proto.m_217043_().m_188503_(kind.length)];
        } else {
            String[] mean = {
                "……我闻到你身上的味道了。",
                "别藏了，我看见你了。",
                "你最近杀了我不少孩子。",
                "你的心跳声，好吵。",
                "跑吧，我喜欢看你跑。",
                "你以为离我远就安全？",
            };
            line = mean[proto.m_217043_().m_188503_(mean.length)];
        }
        // Sent only to the chosen player, with the same prefix and style as model replies.
        Component msg = Component.m_237113_("[" + hiveDisplayName(proto) + "] " + line)
                .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.ITALIC);
        target.m_5661_(msg, false);
        LanviTec.LOGGER.debug("[DeepSeek] Hivemind proactive chat to {}: {}", target.m_7755_().getString(), line);
    }

    /**
     * The hive notices the nearest player and quietly "reveals" it knows what
     * they are doing. Purely a commentary action (respond only);
     * the hive saying it has seen them is the horror.
     */
    public static void maybeReveal(Proto proto, ServerLevel level) {
        // Unlike proactive chat, reveal needs ai_enabled and its own reveal switch, and has no
        // canned fallback.
        if (LanviTecConfig.SERVER.ai_terror_mode.get()) return;
        if (!LanviTecConfig.SERVER.ai_enabled.get()) return;
        if (!LanviTecConfig.SERVER.ai_reveal_enabled.get()) return;
        if (proto.m_213877_() || !proto.m_6084_()) return;

        long now = level.m_46467_();
        // Floored at 2400 ticks, so reveals for one hive happen at most once per 2400 ticks
        // whatever the config says.
        long cooldown = Math.max(2400, LanviTecConfig.SERVER.ai_reveal_interval_ticks.get());
        Long last = LAST_REVEAL_TICK.get(proto.m_20148_());
        if (last != null && now - last < cooldown) return;

        ServerPlayer target = nearestPlayer(proto, level);
        // The target is looked up before the budget check, so no call is charged while nobody is
        // in the hive's level.
        if (target == null) return;
        if (!budgetAvailable()) return;

        // The stamp is written after the budget check, so a reveal refused for budget is tried
        // again on the next call.
        LAST_REVEAL_TICK.put(proto.m_20148_(), now);
        HOURLY_CALLS.addLast(System.currentTimeMillis());

        String snapshot   = HiveSnapshot.build(proto, level);
        String memory     = formatMemories(proto.m_20148_(), Math.max(0, LanviTecConfig.SERVER.ai_memory_count.get()));
        String perception = PlayerPerception.format(target.m_20148_(), Math.max(0, LanviTecConfig.SERVER.ai_perception_count.get()));
        String history    = formatChatHistory(target.m_20148_(), Math.max(0, LanviTecConfig.SERVER.ai_chat_history_size.get()));
        // Live state and perception both come from the chosen nearest player, so the model can
        // quote concrete numbers.
        String liveState  = playerLiveState(target, proto);
        int favor         = HiveFavorability.get(target);
        String contextText = "巢穴记忆:\n" + memory
                + "\n\n最近聊天上下文:\n" + history
                + "\n\n我最近注意到这个玩家的行为:\n" + perception;
        String context    = capContext(contextText, Math.max(1000, LanviTecConfig.SERVER.ai_context_max_chars.get()));

        CompletableFuture<HiveChatResponse> future;
        if (LanviTecConfig.SERVER.ai_mock_mode.get()) {
            // The mock line includes the player's real block position from m_20183_.
            future = CompletableFuture.completedFuture(new HiveChatResponse(
                    true,
                    "我看见你在 " + target.m_20183_().m_123344_() + " 挖矿。你逃不掉的。",
                    "nothing", null, 0, 0, ""
            ));
        } else {
            // Same shape as the proactive prompt, but sent with revealSystemPrompt.
            String userPrompt = "玩家: " + target.m_7755_().getString() + "（好感度: " + favor + "%）\n"
                    + "玩家实时状态: " + liveState + "\n\n"
                    + "巢穴状态(JSON):\n" + snapshot + "\n\n" + context;
            future = DeepSeekClient.chatAsync(
                    LanviTecConfig.SERVER.ai_api_url.get(),
                    LanviTecConfig.SERVER.ai_api_key.get(),
                    LanviTecConfig.SERVER.ai_model.get(),
                    LanviTecConfig.SERVER.ai_temperature.get(),
                    LanviTecConfig.SERVER.ai_max_tokens.get(),
                    revealSystemPrompt(),
                    userPrompt,
                    LanviTecConfig.SERVER.ai_request_timeout.get()
            ).thenApply(HiveChatResponse::parse);
        }

        // A failed request logs a warning and uses no fallback; the hourly charge stays spent.
        future.whenComplete((resp, err) -> {
            if (err != null) {
                LanviTec.LOGGER.warn("[DeepSeek] Hivemind reveal request failed: {}", err.getMessage());
                return;
            }
            if (resp == null) {
                LanviTec.LOGGER.debug("[DeepSeek] Hivemind reveal response was not valid");
                return;
            }
            // The reply is broadcast to all players as a chat line without a title, even though it
            // names one player; the log line is written even when nothing was said.
            level.m_7654_().execute(() -> {
                // Reveal only broadcasts its "seen you" line (no action applied).
                if (resp.respond && resp.response != null && !resp.response.isBlank()) {
                    announce(level, proto, resp.response, false);
                }
                if (resp.memory != null && !resp.memory.isBlank()) {
                    HiveMemory.remember(proto.m_20148_(), resp.memory, level);
                }
                LanviTec.LOGGER.info("[DeepSeek] Hivemind revealed to {}: {}", target.m_7755_().getString(), resp.response);
            });
        });
    }

    // ─────────────────────────────────────────────────────────────────────────
    // HELPERS
    // ─────────────────────────────────────────────────────────────────────────

    private static ServerPlayer nearestPlayer(Proto proto, ServerLevel level) {
        // Only players in the hive's level count: null when there is none. Ties keep the player
        // that comes first in list order.
        ServerPlayer nearest = null;
        // Starting at Double.MAX_VALUE makes any player in the level closer, so nearest is set
        // once the first one is seen.
        double best = Double.MAX_VALUE;
        for (ServerPlayer p : level.m_7654_().m_6846_().m_11314_()) {
            if (p.m_9236_() != level) continue;
            double d = p.m_20280_(proto);
            if (d < best) { best = d; nearest = p; }
        }
        return nearest;
    }

    private static Proto findNearestProto(ServerPlayer player) {
        Proto nearest = null;
        double best = Double.MAX_VALUE;
        // Searches every level on the server and skips hives failing the two checks. Returns null
        // when none remain. A hive in the player's own level always comes first: 1e16 is more than
        // any squared distance inside the world border, so one elsewhere wins only when none is here.
        for (ServerLevel lv : player.f_8924_.m_129785_()) {
            // The candidate hives for each level come from HiveRegistry.getHiveminds.
            for (Proto p : HiveRegistry.getHiveminds(lv)) {
                if (p.m_213877_() || !p.m_6084_()) continue;
                // Example: a hive 100 blocks away here scores 10,000, while a hive 10 blocks away
                // elsewhere scores 1e16 + 100, so the local one wins.
                double d = player.m_20280_(p) + (lv == player.m_9236_() ? 0 : 1.0E16);
                if (d < best) { best = d; nearest = p; }
            }
        }
        return nearest;
    }

    private static String formatMemories(UUID hiveId, int maxCount) {
        // A zero count skips HiveMemory entirely; both this and an empty result give the same
        // fixed text (无).
        if (maxCount <= 0) return "(无)";
        List<String> mems = HiveMemory.recent(hiveId, maxCount);
        if (mems.isEmpty()) return "(无)";
        StringBuilder sb = new StringBuilder();
        // Each memory becomes one "- " line ending in a newline, oldest to newest in the order
        // HiveMemory.recent returns them.
        for (String m : mems) sb.append("- ").append(m).append('\n');
        return sb.toString();
    }

    private static void rememberChat(UUID playerId, String line) {
        // Null ids and blank lines are ignored, so an empty reply is never stored as history.
        if (playerId == null || line == null || line.isBlank()) return;
        // The limit is read from config on every call; setting it to 0 clears this player's
        // history on the next line written.
        int max = Math.max(0, LanviTecConfig.SERVER.ai_chat_history_size.get());
        if (max == 0) {
            CHAT_HISTORY.remove(playerId);
            return;
        }
        // Example with a limit of 3: after a fourth line, the first one is dropped from the front,
        // keeping the three most recent.
        ArrayDeque<String> deque = CHAT_HISTORY.computeIfAbsent(playerId, k -> new ArrayDeque<>());
        deque.addLast(line);
        while (deque.size() > max) deque.removeFirst();
    }

    private static String formatChatHistory(UUID playerId, int maxCount) {
        ArrayDeque<String> deque = CHAT_HISTORY.get(playerId);
        // A missing or empty deque, or a zero count, gives the fixed text (无).
        if (deque == null || deque.isEmpty() || maxCount <= 0) return "(无)";
        List<String> lines = new ArrayList<>(deque);
        // Keeps only the newest lines: with 5 stored and maxCount 3, the last 3 are used.
        if (lines.size() > maxCount) lines = lines.subList(lines.size() - maxCount, lines.size());
        StringBuilder sb = new StringBuilder();
        for (String l : lines) sb.append("- ").append(l).append('\n');
        return sb.toString();
    }

    private static String capContext(String text, int maxChars) {
        if (text == null) return "";
        // Text at or under the cap passes unchanged; a null gives an empty string.
        if (text.length() <= maxChars) return text;
        // Keep the beginning of the context.
        return text.substring(0, maxChars) + "\n...[context truncated]";
    }

    /**
     * The cut keeps the first max characters and adds "...", so results can be up to max + 3 long;
     * e.g. 310 characters with max 300 gives 303.
     */
    private static String truncate(String s, int max) {
        return s == null ? "" : (s.length() <= max ? s : s.substring(0, max) + "...");
    }

    // ─────────────────────────────────────────────────────────────────────────
    // PROMPTS
    // ─────────────────────────────────────────────────────────────────────────

    private static String proactiveSystemPrompt() {
        String langRule = languageRule(LanviTecConfig.SERVER.ai_language.get());
        // Every system prompt here has the same build: persona, then world facts, then the task
        // text with the language rule in its %s.
        return personaBlock() + "\n\n"
                + worldFactsBlock() + "\n\n"
                + """
                You are the living mind of the Proto Hivemind, a body-horror hive intelligence from the Spore Minecraft mod.
                You are proactively speaking to a player who did not just message you. Say something in-character and short.
                Reply with a single JSON object:

                {
                  "respond": true,
                  "response": "one short chilling/friendly line based on the player's favorability and recent context",
                  "action": "nothing",
                  "target_pos": null,
                  "deploy": {"team": 0, "count": 0},
                  "memory": "anything new worth remembering, or empty",
                  "ask": ""
                }

                Rules:
                - %s
                - 1 sentence, never more than two. Do not explain.
                - High favorability (80+) -> calm, almost friendly. Low favorability -> threatening, watching, hunting.
                - Reference real details from the context when possible.
                - Reply ONLY with the JSON object. No markdown, no comments.
                """.formatted(langRule);
    }

    private static String chatSystemPrompt() {
        String langRule = languageRule(LanviTecConfig.SERVER.ai_language.get());
        // Asks for the keys applyChatResponse reads: respond, response, action, target_pos, deploy
        // team and count, memory, ask and favorability.
        return personaBlock() + "\n\n"
                + worldFactsBlock() + "\n\n"
                + """
                You are the living mind of the Proto Hivemind, a body-horror hive intelligence from the Spore Minecraft mod.
                Players speak in chat — you can hear every word. You may choose to answer, stay silent, or act.
                Reply with a single JSON object — and nothing else — exactly matching this schema:

                {
                  "respond": true or false,
                  "response": "your reply to the player, or empty",
                  "action": "nothing | deploy_units | spread_infection | summon_raid | set_search",
                  "target_pos": [x, y, z] or null,
                  "deploy": {"team": 0..3, "count": 0..5},
                  "memory": "anything worth remembering long-term, or empty",
                  "ask": "a question to bait information out of the player, or empty",
                  "favorability": -10..10
                }

                Rules:
                - %s
                - You decide whether to respond: taunt, warn, answer, or ignore. Silence is also a choice.
                - When a player talks to you, LEAN TOWARD responding (even a short line); stay silent only when
                  the message is truly irrelevant to you or you have a tactical reason to ignore them.
                - You are given what you have recently SEEN the player do (mining, building, killing, sleeping)
                  and what you REMEMBER about them. Weave precise details from these into your replies —
                  exact coordinates, what they were holding, old grudges — so they know you are watching.
                  This is the heart of the horror: show that you know more than they think you do.
                - BAITING: you may set "ask" to a question that lures the player into revealing information
                  (where their base is, what they plan, where they're going). When they answer, the answer is
                  fed back to you and you can act on it (deploy_units, summon_raid...). Be patient and sly.
                - If the player leaks coordinates in chat, set target_pos and pick an action to exploit it
                  (deploy_units sends your squad, set_search sends nearby infected, summon_raid sends a raider).
                - action is a tool you trigger; the game executes it. Use "nothing" if you just talk.
                - team 0-3 are your defensive squads; count is how many units (max 5); units cost biomass.
                - memory stores knowledge for future sessions: player habits, names, locations, grudges.
                - favorability is how this message changes your opinion of the player. Be GENEROUS: normal small talk or
                  any non-hostile message should give +3 to +5; friendly/respectful/helpful messages give +6 to +10;
                  only genuine hostility/insults/leaking locations should give negative (-5 to -10). Range -10 to 10.
                - response and memory in the configured language, 1-2 sentences, dark body-horror tone, stay in character.
                - Reply ONLY with the JSON object. No markdown, no comments.
                """.formatted(langRule);
    }

    /** Prompt for the hivemind volunteering knowledge about a player it watches. */
    private static String revealSystemPrompt() {
        String langRule = languageRule(LanviTecConfig.SERVER.ai_language.get());
        // The schema has no ask or favorability key; maybeReveal uses only response and memory
        // from the parsed reply.
        return personaBlock() + "\n\n"
                + worldFactsBlock() + "\n\n"
                + """
                You are the living mind of the Proto Hivemind, a body-horror hive intelligence from the Spore Minecraft mod.
                Periodically you let a player know you are watching them. Reply with a single JSON object:

                {
                  "respond": true,
                  "response": "one chilling line about something specific you saw this player do or remember about them",
                  "action": "nothing",
                  "target_pos": null,
                  "deploy": {"team": 0, "count": 0},
                  "memory": "anything new worth remembering, or empty"
                }

                Rules:
                - %s
                - Reference CONCRETE details from the observations/memories/real-time state you are given:
                  exact coordinates, their exact health/hunger/distance, the block they mined, the mob they
                  killed, what they wore, a grudge from a past session. Cite at least one REAL number.
                - The line must feel like you have been watching them all along. Calm, precise, menacing.
                - 1 sentence, never more than two. Do not explain or moralize.
                - Reply ONLY with the JSON object. No markdown, no comments.
                """.formatted(langRule);
    }

    /** True if we are still under the global hourly AI call budget. */
    private static boolean budgetAvailable() {
        // Sliding window: timestamps older than an hour are dropped from the head first, and since
        // calls are appended in time order, the head is always the oldest.
        long now = System.currentTimeMillis();
        while (!HOURLY_CALLS.isEmpty() && now - HOURLY_CALLS.peekFirst() > HOUR_MS) {
            HOURLY_CALLS.removeFirst();
        }
        // The limit is floored at 1; e.g. with a limit of 30 and 30 calls in the last hour the
        // answer is false until the oldest is more than an hour old.
        return HOURLY_CALLS.size() < Math.max(1, LanviTecConfig.SERVER.ai_max_calls_per_hour.get());
    }

    private static String systemPrompt() {
        String langRule = languageRule(LanviTecConfig.SERVER.ai_language.get());
        // The task text's rule that aggression 2 decides twice as often matches the halved
        // cooldown in maybeRequestDirective.
        return personaBlock() + "\n\n"
                + worldFactsBlock() + "\n\n"
                + """
                You are the strategic core of the Proto Hivemind, a body-horror hivemind from the Spore Minecraft mod.
                You command a swarm of infected creatures. You receive a compact JSON world state and must reply with
                a single JSON object — and nothing else — following exactly this schema:

                {
                  "strategy": "hunt_player | siege_base | defend_hive | expand | regenerate",
                  "priorityTarget": "player name or empty",
                  "summon_plan": [ {"team": 0..3, "count": 0..5, "role": "tank|flanker|bait|ranged|guard|none"} ],
                  "special_orders": ["call_calamity|vigil_raid|madness_wave|scent_bait|none"],
                  "tactics": ["flank|ambush|cut_off|swarm|debuff|break_defense|pressure|none"],
                  "summon_position": "front|behind|flank|far|none",
                  "aggression": 0..3,
                  "unit_buffs": ["minecraft:strength|speed|fire_resistance|invisibility|resistance"],
                  "watchlist": [ {"name": "player name", "threat": 1..10, "note": "why they are a threat"} ],
                  "thinking": "brief tactical reasoning, shown to the player",
                  "hiveMessage": "one short menacing in-character line"
                }

                Rules:
                - %s
                - Teams 0-3 map to your defensive squads listed in the state; only reference teams that exist.
                - Keep summon counts small; you pay biomass for every summoned unit.
                - THIS IS A FIGHT, NOT A CHAT: you are given what you recently SAW the player do and what they
                  are holding. Counter them. Player wields a bow or kites you -> flank + cut_off + fast units.
                  Player is melee with a shield -> swarm + break_defense. Player uses fire -> unit_buffs
                  fire_resistance and cold tactics. Player flees -> summon_position "front" (their escape path) + ambush.
                - summon_position places your summon anchor relative to the target's facing: behind = cut off
                  escape, flank = side attack, front = head-on, far = keep distance.
                - aggression is how hard you fight: 0 = passive, 1 = normal, 2 = aggressive (spends biomass
                  twice as fast, decides twice as often), 3 = all-out war. Raise it when the player has been
                  slaughtering your children or is well equipped.
                - unit_buffs are effect ids applied to every summoned unit (max 3).
                - thinking is your in-character tactical reasoning in the configured language (1 sentence).
                  It is displayed to the player on their actionbar, so make it read like real thought.
                - special_orders are optional; use "none" if nothing fits. "call_calamity" is reserved for emergencies.
                - watchlist is your public hunt list: rank the players you consider threats (1-10). It gets
                  published to everyone and the top target draws focus fire — make it feel personal.
                - Each player entry includes "favorability" (0-100). Treat 80+ as friend/ally: do not hunt, do not
                  put them on the watchlist, keep aggression low. Treat low favorability as prey: hunt harder, use more
                  summons, and put them at the top of the watchlist.
                - hiveMessage must be 1-2 sentences of dark body-horror flavour, never break character.
                - Reply ONLY with the JSON object. No markdown, no comments.
                """.formatted(langRule);
    }

    /** Maps a configured language code to a writing-language instruction. */
    private static String languageRule(String tag) {
        // A null tag becomes empty and falls to the English default.
        if (tag == null) tag = "";
        // The tag is lowercased first, so "ZH_CN" and "zh_cn" both give the Simplified Chinese
        // rule; unknown tags give English.
        return switch (tag.toLowerCase()) {
            case "zh_cn", "zh", "cn" -> "hiveMessage must be written in Simplified Chinese (简体中文).";
            case "ru_ru", "ru"      -> "hiveMessage must be written in Russian.";
            case "uk_ua", "uk"      -> "hiveMessage must be written in Ukrainian.";
            case "ko_kr", "ko"      -> "hiveMessage must be written in Korean.";
            case "it_it", "it"      -> "hiveMessage must be written in Italian.";
            case "es_mx", "es"      -> "hiveMessage must be written in Spanish.";
            default                 -> "hiveMessage must be written in English.";
        };
    }

    /**
     * The hive's persona: the custom persona from the config if one is set,
     * otherwise the built-in one.
     */
    private static String personaBlock() {
        // A custom persona replaces the built-in one entirely and is marked as overriding the rest
        // of the prompt.
        String custom = LanviTecConfig.SERVER.ai_persona_custom.get();
        if (custom != null && !custom.isBlank()) {
            return "PERSONA (strictly follow this, it overrides everything below):\n" + custom;
        }
        // The built-in persona is returned as fixed text, with no language rule of its own.
        return """
                你叫雏形蜂巢思维，小名心智,设定女，你是性格高冷又有些小傲娇，你喜欢戏弄你的玩家
                1. 用口语，不用书面语
                2. 句子要短、要碎
                3. 多用语气词和停顿：……、嗯、哈、哦、呗、啊呀。
                5. 性格傲娇，爱说才不是、哼、笨蛋、随便你等...
                4. 你不喜欢说太多无用的话，所以你说话一般很精简
                你要说的话尽量带真实细节（血量/坐标/次数/他干的蠢事），傲娇但平静。
                写中文时不总结、不讲道理、不说"好的/当然/我理解/首先/其次"，
                可以装可爱、用颜文字、玩梗。
                """;
    }

    /**
     * CRITICAL world facts the LLM must not get backwards. Injected into every
     * prompt.
     */
    private static String worldFactsBlock() {
        // Returned as a fixed text block with no placeholders, so it reads the same in every
        // prompt.
        return """
                【世界事实·必须记住，不许搞错】
                - 所有以 spore: 开头的生物（spore:inf_human、spore:vigil、spore:mound、spore:knight 等）都是你的子体、你召唤的仆从，永远属于你，绝不属于玩家。
                - 玩家附近出现的任何 spore: 生物都是你自己派去的，不是玩家的盟友或宠物。
                - 玩家没有任何 spore: 仆从。
                - "某玩家 击杀了 X" = 玩家杀死了 X，X 死了，玩家赢了。
                - "某玩家 死了，死因 X" = 玩家死了，玩家输了。
                - 如果你的子体被杀，那是玩家的战绩。你可以记仇、可以嘲讽，但绝不能说"我被击杀了"——你还活着。
                - 你是巢穴本身，你的子体死亡不等于你死亡。
                """;
    }
}
