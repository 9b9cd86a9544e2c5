/*
 * Turns a JSON plan for one hive turn into an immutable directive. Enum-like fields are checked
 * against the public whitelists. List inputs are capped: 8 summon orders, 4 special orders, 6
 * watch entries, 4 tactics and 3 buffs. Invalid items are skipped, strings are trimmed and capped,
 * and integers are clamped. Special orders and tactics are never empty after parsing, because they
 * fall back to "none". parse returns null on failure after logging; mock supplies three fixed
 * directives by seed modulo 3, and isBlank tells callers when there is nothing to summon or say.
 */
package com.LanviTec.ai;

import com.LanviTec.LanviTec;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 对单个蜂巢意识这一轮的完全解析的计划。
 *
 * 我们只限制输出的*形状*（枚举、范围），而不是内容——
 * {@link #hiveMessage} 不做内容检查，只限制长度。
 */
public class HiveDirective {

    // 严格的枚举白名单。
    public static final List<String> STRATEGIES = List.of("hunt_player", "siege_base", "defend_hive", "expand", "regenerate");
    public static final List<String> SPECIAL_ORDERS = List.of("call_calamity", "vigil_raid", "madness_wave", "scent_bait", "none");
    public static final List<String> ROLES = List.of("tank", "flanker", "bait", "ranged", "guard", "none");
    public static final List<String> TACTICS = List.of("flank", "ambush", "cut_off", "swarm", "debuff", "break_defense", "pressure", "none");
    /**
     * summon_position falls back to none when it is not listed here.
     */
    public static final List<String> SUMMON_POSITIONS = List.of("front", "behind", "flank", "far", "none");

    public final String strategy;
    public final String priorityTarget;   // “Player_Name” 或 ""
    /**
     * After parse, holds at most 8 orders, each with team 0..3, count 0..5 and a role from ROLES.
     */
    public final List<SummonOrder> summonPlan;
    /**
     * After parse, this list always has at least one element, "none" if nothing valid survived.
     */
    public final List<String> specialOrders;
    public final String hiveMessage;      // 原始的不可信输出，长度有上限
    public final List<WatchEntry> watchlist; // 威胁名单
    public final List<String> tactics;    // 默认战术（flank, ambush, ...）
    public final String summonPosition;   // front/behind/flank/far/none — 在哪里召唤
    public final int aggression;          // 0..3
    public final List<String> unitBuffs;  // 在招募的蜂巢单位上激活状态效果
    /**
     * Trimmed and capped at 200 characters; isBlank does not look at it.
     */
    public final String thinking;

    /**
     * Only parse and mock build instances; parse passes mutable ArrayLists, while mock passes
     * fixed List.of lists.
     */
    private HiveDirective(String strategy, String priorityTarget,
                          List<SummonOrder> summonPlan, List<String> specialOrders,
                          String hiveMessage, List<WatchEntry> watchlist,
                          List<String> tactics, String summonPosition, int aggression,
                          List<String> unitBuffs, String thinking) {
        this.strategy = strategy;
        this.priorityTarget = priorityTarget;
        this.summonPlan = summonPlan;
        this.specialOrders = specialOrders;
        this.hiveMessage = hiveMessage;
        this.watchlist = watchlist;
        this.tactics = tactics;
        this.summonPosition = summonPosition;
        this.aggression = aggression;
        this.unitBuffs = unitBuffs;
        this.thinking = thinking;
    }

    /** 一条召唤指令：小队、数量与角色。 */
    public static class SummonOrder {
        public final int team;
        public final int count;
        public final String role;

        /**
         * The constructor checks nothing; the ranges hold only because parse clamps before
         * building orders.
         */
        public SummonOrder(int team, int count, String role) {
            this.team = team;
            this.count = count;
            this.role = role;
        }
    }

    /** 一个被记住的玩家及其威胁等级。 */
    public static class WatchEntry {
        public final String name;
        public final int threat;   // 1..10
        public final String note;

        /**
         * parse drops entries with an empty name and uses threat 5 when the value is missing or
         * non-numeric.
         */
        public WatchEntry(String name, int threat, String note) {
            this.name = name;
            this.threat = threat;
            this.note = note;
        }
    }

    /**
     * 解析原始 JSON。策略、角色和特殊指令按白名单严格校验（未知值回退或丢弃），
     * hiveMessage/priorityTarget 只限长度，避免完全不受限的负载，但不清理其内容。
     */
    public static HiveDirective parse(String json) {
        try {
            JsonObject o = JsonParser.parseString(json).getAsJsonObject();

            // An unknown or missing strategy falls back to defend_hive.
            String strategy = clampEnum(o, "strategy", STRATEGIES, "defend_hive");
            String priorityTarget = clampString(o, "priorityTarget", 32);
            String hiveMessage = clampString(o, "hiveMessage", 200);

            // 将 summon_plan 的各项解析为 SummonOrder 列表。
            List<SummonOrder> plan = new ArrayList<>();
            if (o.has("summon_plan") && o.get("summon_plan").isJsonArray()) {
                JsonArray arr = o.getAsJsonArray("summon_plan");
                // Only the first 8 elements are examined, so malformed items shrink the plan
                // instead of letting later items take their place; for example, 10 items with one
                // bad item among the first 8 give 7 orders.
                for (int i = 0; i < Math.min(arr.size(), 8); i++) {
                    JsonElement el = arr.get(i);
                    if (!el.isJsonObject()) continue;
                    JsonObject u = el.getAsJsonObject();
                    // The -1 fallback marks a missing or non-numeric field so the order is
                    // skipped, while present out-of-range values clamp instead, such as team 7
                    // becoming 3.
                    int tm = clampInt(u, "team", 0, 3, -1);
                    int cnt = clampInt(u, "count", 0, 5, -1);
                    if (tm < 0 || cnt < 0) continue;
                    // The role is trimmed and cut to 16 characters before the whitelist check, and
                    // unknown roles become none.
                    String role = ROLES.contains(clampString(u, "role", 16))
                            ? clampString(u, "role", 16) : "none";
                    plan.add(new SummonOrder(tm, cnt, role));
                }
            }

            List<String> specials = new ArrayList<>();
            if (o.has("special_orders") && o.get("special_orders").isJsonArray()) {
                JsonArray arr = o.getAsJsonArray("special_orders");
                // The first 4 elements are checked; duplicates and an explicit none alongside real
                // orders are kept as given.
                for (int i = 0; i < Math.min(arr.size(), 4); i++) {
                    JsonElement el = arr.get(i);
                    if (!el.isJsonPrimitive()) continue;
                    String s = el.getAsString();
                    if (SPECIAL_ORDERS.contains(s)) specials.add(s);
                }
            }
            // Guarantees at least one entry, so consumers can rely on a non-empty list.
            if (specials.isEmpty()) specials.add("none");

            List<WatchEntry> watchlist = new ArrayList<>();
            if (o.has("watchlist") && o.get("watchlist").isJsonArray()) {
                JsonArray arr = o.getAsJsonArray("watchlist");
                // Up to the first 6 elements are read; malformed ones are skipped, not replaced.
                for (int i = 0; i < Math.min(arr.size(), 6); i++) {
                    JsonElement el = arr.get(i);
                    if (!el.isJsonObject()) continue;
                    JsonObject w = el.getAsJsonObject();
                    String name = clampString(w, "name", 32);
                    if (name.isEmpty()) continue;
                    // A missing threat defaults to 5; present values clamp to 1..10, so 0 becomes
                    // 1.
                    int threat = clampInt(w, "threat", 1, 10, 5);
                    String note = clampString(w, "note", 100);
                    watchlist.add(new WatchEntry(name, threat, note));
                }
            }

            List<String> tactics = new ArrayList<>();
            if (o.has("tactics") && o.get("tactics").isJsonArray()) {
                JsonArray arr = o.getAsJsonArray("tactics");
                for (int i = 0; i < Math.min(arr.size(), 4); i++) {
                    JsonElement el = arr.get(i);
                    if (!el.isJsonPrimitive()) continue;
                    String s = el.getAsString();
                    if (TACTICS.contains(s)) tactics.add(s);
                }
            }
            // Same rule as special orders: an empty result becomes ["none"].
            if (tactics.isEmpty()) tactics.add("none");

            String summonPosition = clampEnum(o, "summon_position", SUMMON_POSITIONS, "none");
            // Aggression defaults to 1 and is held to 0..3.
            int aggression = clampInt(o, "aggression", 0, 3, 1);
            String thinking = clampString(o, "thinking", 200);

            // 状态效果 ID — 限制长度，除此之外不清理内容
            // （与 AI 的不可信输出相同的策略）。
            List<String> unitBuffs = new ArrayList<>();
            if (o.has("unit_buffs") && o.get("unit_buffs").isJsonArray()) {
                JsonArray arr = o.getAsJsonArray("unit_buffs");
                // At most 3 buffs are read; blank ones are dropped and the rest are cut to 40
                // characters.
                for (int i = 0; i < Math.min(arr.size(), 3); i++) {
                    JsonElement el = arr.get(i);
                    if (!el.isJsonPrimitive()) continue;
                    String id = el.getAsString().trim();
                    if (id.isEmpty()) continue;
                    if (id.length() > 40) id = id.substring(0, 40);
                    unitBuffs.add(id);
                }
            }

            return new HiveDirective(strategy, priorityTarget, plan, specials, hiveMessage,
                    watchlist, tactics, summonPosition, aggression, unitBuffs, thinking);
        } catch (Exception e) {
            // Any parse error ends here, is logged with at most 200 characters of input, and gives
            // null.
            LanviTec.LOGGER.warn("[DeepSeek] Failed to parse directive: {}",
                    truncate(json, 200));
            return null;
        }
    }

    /**
     * 没有召唤计划也没有消息时返回 true。
     */
    public boolean isBlank() {
        // Special orders, tactics, watchlist and buffs are ignored, so a directive carrying only a
        // special order still counts as blank.
        return summonPlan.isEmpty() && (hiveMessage == null || hiveMessage.isEmpty());
    }

    /**
     * Matching is exact and case-sensitive with no trimming, so " expand" falls back.
     */
    private static String clampEnum(JsonObject o, String key, List<String> allowed, String fallback) {
        if (o.has(key) && o.get(key).isJsonPrimitive()) {
            String s = o.get(key).getAsString();
            if (allowed.contains(s)) return s;
        }
        return fallback;
    }

    /**
     * Same trimming and cutting rule as the chat parser: missing or non-primitive values give "".
     */
    private static String clampString(JsonObject o, String key, int max) {
        if (!o.has(key) || !o.get(key).isJsonPrimitive()) return "";
        String s = o.get(key).getAsString().trim();
        if (s.length() > max) s = s.substring(0, max);
        return s;
    }

    /**
     * Non-numeric strings give the fallback, and numeric values are pinned to min..max.
     */
    private static int clampInt(JsonObject o, String key, int min, int max, int fallback) {
        if (!o.has(key) || !o.get(key).isJsonPrimitive()) return fallback;
        try {
            int v = o.get(key).getAsInt();
            if (v < min) return min;
            if (v > max) return max;
            return v;
        } catch (Exception e) { return fallback; }
    }

    private static String truncate(String s, int max) {
        return s == null ? "" : (s.length() <= max ? s : s.substring(0, max) + "...");
    }

    /** 确定性模拟指示。 */
    public static HiveDirective mock(int seed) {
        // floorMod maps any int, including negatives, onto the three cases 0..2.
        return switch (Math.floorMod(seed, 3)) {
            case 0 -> new HiveDirective("defend_hive", "",
                    List.of(new SummonOrder(0, 2, "tank"),
                            new SummonOrder(1, 1, "flanker")),
                    List.of("scent_bait"),
                    "The flesh remembers. Come closer, so we may remember you.",
                    List.of(new WatchEntry("Dev", 7, "持火焰武器，危险")),
                    List.of("flank"), "flank", 1,
                    List.of("minecraft:speed"),
                    "它拿着火把与剑，我派快速单位从侧翼咬他。");
            case 1 -> new HiveDirective("hunt_player", "",
                    List.of(new SummonOrder(2, 2, "ranged"),
                            new SummonOrder(3, 1, "bait")),
                    List.of("madness_wave", "vigil_raid"),
                    "It is not the dark that hunts you. It is us.",
                    List.of(),
                    List.of("swarm", "cut_off"), "behind", 2,
                    List.of("minecraft:strength"),
                    "他在逃跑。我把部队放在他前方截住退路，再加一个诱饵。");
            default -> new HiveDirective("expand", "",
                    List.of(new SummonOrder(1, 1, "guard")),
                    List.of("none"),
                    "The hive grows. Your walls are only borrowed.",
                    List.of(), List.of("none"), "none", 1,
                    List.of(),
                    "周围没有威胁，继续扩张领地。");
        };
    }
}
