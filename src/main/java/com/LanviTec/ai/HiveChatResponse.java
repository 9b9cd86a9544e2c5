/*
 * Parses a JSON chat reply into an immutable value object and forces every field into a fixed
 * shape. The action must be in ACTIONS, strings are trimmed and capped, integers are clamped, and
 * coordinates are clamped per axis. On a top-level failure, parse logs a truncated copy of the
 * input and returns null, so callers must null-check. mock returns one of three fixed replies,
 * chosen by the seed modulo 3.
 */
package com.LanviTec.ai;

import com.LanviTec.LanviTec;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

import net.minecraft.core.BlockPos;

public class HiveChatResponse {

    /** 仅枚举的字段，其他一切都是自由字符串。 */
    public static final List<String> ACTIONS = List.of(
            "nothing", "deploy_units", "spread_infection",
            "summon_raid", "set_search");

    /**
     * Bound for x and z only; y uses its own -64..320 range below.
     */
    private static final int COORD_LIMIT = 30_000_000;

    public final boolean respond;
    public final String response;
    public final String action;
    public final BlockPos targetPos;  // 无坐标时为 null
    public final int team;
    public final int count;
    public final String memory;
    public final String ask;          // 可选地向玩家提出后续问题
    public final int favorability;    // -100..100 此次交流的好感度变化

    /**
     * The shorter constructors default ask to an empty string and favorability to 0.
     */
    public HiveChatResponse(boolean respond, String response, String action,
                            BlockPos targetPos, int team, int count, String memory) {
        this(respond, response, action, targetPos, team, count, memory, "", 0);
    }

    public HiveChatResponse(boolean respond, String response, String action,
                            BlockPos targetPos, int team, int count, String memory,
                            String ask) {
        this(respond, response, action, targetPos, team, count, memory, ask, 0);
    }

    public HiveChatResponse(boolean respond, String response, String action,
                            BlockPos targetPos, int team, int count, String memory,
                            String ask, int favorability) {
        this.respond = respond;
        this.response = response;
        this.action = action;
        this.targetPos = targetPos;
        this.team = team;
        this.count = count;
        this.memory = memory;
        this.ask = ask;
        this.favorability = favorability;
    }

    public static HiveChatResponse parse(String json) {
        try {
            JsonObject o = JsonParser.parseString(json).getAsJsonObject();

            // Missing or non-primitive keys give false, and Gson reads a primitive that is not
            // literally true, such as "yes" or 1, as false.
            boolean respond = o.has("respond") && o.get("respond").isJsonPrimitive()
                    && o.get("respond").getAsBoolean();
            String response = clampString(o, "response", 200);
            // A non-string or unknown action becomes nothing instead of failing the whole reply.
            String action = (o.has("action") && o.get("action").isJsonPrimitive()
                    && ACTIONS.contains(o.get("action").getAsString()))
                    ? o.get("action").getAsString() : "nothing";
            String memory = clampString(o, "memory", 200);

            // 无坐标是合法的（null targetPos）。
            BlockPos target = null;
            if (o.has("target_pos") && o.get("target_pos").isJsonArray()) {
                JsonArray arr = o.getAsJsonArray("target_pos");
                // Only the first three elements are read, and any extra elements are ignored.
                if (arr.size() >= 3 && arr.get(0).isJsonPrimitive() && arr.get(1).isJsonPrimitive()
                        && arr.get(2).isJsonPrimitive()) {
                    // A non-numeric element throws inside getAsDouble, and the catch leaves target
                    // null without rejecting the reply.
                    try {
                        // Clamping happens on the double before the int cast, so 5e9 becomes
                        // 30000000 and 12.7 truncates toward zero to 12.
                        int x = (int) Math.max(-COORD_LIMIT, Math.min(COORD_LIMIT, arr.get(0).getAsDouble()));
                        int y = (int) Math.max(-64, Math.min(320, arr.get(1).getAsDouble()));
                        int z = (int) Math.max(-COORD_LIMIT, Math.min(COORD_LIMIT, arr.get(2).getAsDouble()));
                        target = new BlockPos(x, y, z);
                    } catch (Exception ignored) {}
                }
            }

            // deploy{team,count}
            int team = 0, count = 0;
            // team is held to 0..3 and count to 0..5, defaulting to 0, so a count of 9 becomes 5.
            if (o.has("deploy") && o.get("deploy").isJsonObject()) {
                JsonObject d = o.getAsJsonObject("deploy");
                team = clampInt(d, "team", 0, 3, 0);
                count = clampInt(d, "count", 0, 5, 0);
            }

            String ask = clampString(o, "ask", 150);
            // This per-exchange delta may be -100..100, while the stored score is later held to
            // 0..100.
            int favorability = clampInt(o, "favorability", -100, 100, 0);
            return new HiveChatResponse(respond, response, action, target, team, count, memory, ask, favorability);
        } catch (Exception e) {
            // Invalid JSON or a non-object root lands here; the log shows at most 200 characters.
            LanviTec.LOGGER.warn("[DeepSeek] Failed to parse chat response: {}",
                    truncate(json, 200));
            return null;
        }
    }

    public static HiveChatResponse mock(int seed) {
        // floorMod keeps negative seeds in 0..2, so seed -1 maps to 2 and gives the silent default
        // reply.
        return switch (Math.floorMod(seed, 3)) {
            case 0 -> new HiveChatResponse(true,
                    "我听见了。你最好记住你说过的每一个字。", "nothing", null, 0, 0,
                    "玩家在聊天中挑衅巢穴", "", -3);
            case 1 -> new HiveChatResponse(true,
                    "你的坐标……会成为你的坟墓。", "deploy_units", null, 1, 2,
                    "玩家暴露了自己的位置", "", -5);
            default -> new HiveChatResponse(false, "",
                    "nothing", null, 0, 0, "", "", 0);
        };
    }

    /**
     * Trims before cutting, so the length limit applies to the trimmed text; missing, null or
     * non-primitive values give "".
     */
    private static String clampString(JsonObject o, String key, int max) {
        if (!o.has(key) || !o.get(key).isJsonPrimitive()) return "";
        String s = o.get(key).getAsString().trim();
        if (s.length() > max) s = s.substring(0, max);
        return s;
    }

    /**
     * A non-numeric string throws in getAsInt and yields the fallback; otherwise the value is
     * pinned to min..max.
     */
    private static int clampInt(JsonObject o, String key, int min, int max, int fallback) {
        if (!o.has(key) || !o.get(key).isJsonPrimitive()) return fallback;
        try {
            int v = o.get(key).getAsInt();
            if (v < min) return min;
            if (v > max) return max;
            return v;
        } catch (Exception e) {
            return fallback;
        }
    }

    /**
     * Appends "..." only when the text was actually cut.
     */
    private static String truncate(String s, int max) {
        return s == null ? "" : (s.length() <= max ? s : s.substring(0, max) + "...");
    }
}
