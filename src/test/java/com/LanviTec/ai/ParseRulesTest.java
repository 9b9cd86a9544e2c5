/*
 * Pins the rules of HiveDirective.parse and HiveChatResponse.parse by feeding them hand-built JSON
 * and checking each field after parsing. One test per parser covers fallbacks for unknown values,
 * clamping of numbers and coordinates, and caps on strings and lists. A parameterised test checks
 * that malformed or non-object input gives null from both parsers.
 */
package com.LanviTec.ai;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import net.minecraft.core.BlockPos;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.NullAndEmptySource;
import org.junit.jupiter.params.provider.ValueSource;

class ParseRulesTest {
    static String rep(String s, int n) { return s.repeat(n); }

    // Rules of HiveDirective.parse: unknown enums fall back, numbers pinned, lists and strings capped.
    @Test
    void directiveParseRules() {
        // formatted fills the text block with runs of 40, 250 and 50 characters, so the caps on
        // priorityTarget, hiveMessage and one unit buff show in the result.
        HiveDirective d = HiveDirective.parse("""
                {"strategy":"Expand","summon_position":"above","aggression":9,
                 "priorityTarget":"%s","hiveMessage":"  %s  ","thinking":7,
                 "summon_plan":[{"team":7,"count":9,"role":"sniper"},{"team":-2,"count":0,"role":"tank"},
                   {"count":1},"x",{"team":"a","count":1},{"team":1,"count":1},{"team":1,"count":1},
                   {"team":1,"count":1},{"team":1,"count":1}],
                 "special_orders":["nuke","vigil_raid","vigil_raid",3,"madness_wave"],
                 "tactics":[{},"dance"],
                 "watchlist":[{"name":"A","threat":0},{"name":"B","threat":11},{"name":"C"},{"threat":3},
                   {"name":"D"},{"name":"E"},{"name":"F"}],
                 "unit_buffs":["  minecraft:speed  ","","%s","x","y"]}
                """.formatted(rep("p", 40), rep("m", 250), rep("b", 50)));
        // Unknown strategy Expand falls back to defend_hive and unknown summon_position above to
        // none; aggression 9 is clamped down to 3.
        assertEquals("defend_hive", d.strategy);
        assertEquals("none", d.summonPosition);
        assertEquals(3, d.aggression);
        // 40 characters are cut to 32; hiveMessage is trimmed before the cap, since 250 m between
        // spaces comes back as exactly 200 m.
        assertEquals(32, d.priorityTarget.length());
        assertEquals(rep("m", 200), d.hiveMessage);
        // A number where text is expected comes back as its string form.
        assertEquals("7", d.thinking);
        // The five kept are the two entries with numeric teams and three of the four team-1
        // entries; the entry without a team, the bare string and the one with team "a" are the
        // three dropped.
        assertEquals(5, d.summonPlan.size()); // first 8 examined, 3 of them dropped
        // team 7 clamps to 3, count 9 to 5 and the unknown role sniper to none; the next entry
        // clamps team -2 to 0, keeps count 0 and keeps tank.
        assertEquals(List.of(3, 5, "none"), List.of(d.summonPlan.get(0).team, d.summonPlan.get(0).count, d.summonPlan.get(0).role));
        assertEquals(List.of(0, 0, "tank"), List.of(d.summonPlan.get(1).team, d.summonPlan.get(1).count, d.summonPlan.get(1).role));
        // nuke and the number 3 are gone and madness_wave does not appear; the two vigil_raid
        // entries are not merged.
        assertEquals(List.of("vigil_raid", "vigil_raid"), d.specialOrders);
        // A tactics list with no usable entry comes back as the single value none.
        assertEquals(List.of("none"), d.tactics);
        // The entry without a name is dropped and F does not make it into the result.
        assertEquals(List.of("A", "B", "C", "D", "E"), d.watchlist.stream().map(w -> w.name).toList());
        // threat 0 rises to 1, 11 falls to 10, and a missing threat defaults to 5.
        assertEquals(List.of(1, 10, 5), d.watchlist.stream().limit(3).map(w -> w.threat).toList());
        // Buffs are trimmed, the empty one is dropped, the 50-character one is cut to 40, and x
        // and y do not appear.
        assertEquals(List.of("minecraft:speed", rep("b", 40)), d.unitBuffs);

        HiveDirective empty = HiveDirective.parse("{}");
        // An empty object yields the defaults: aggression 1, strategy defend_hive and one-element
        // lists holding none.
        assertEquals(List.of(1, "defend_hive", "none", "none"),
                List.of(empty.aggression, empty.strategy, empty.specialOrders.get(0), empty.tactics.get(0)));
        assertTrue(empty.isBlank());
        // A negative aggression clamps to 0, so the kept range is 0 to 3.
        assertEquals(0, HiveDirective.parse("{\"aggression\":-4}").aggression);
    }

    // Rules of HiveChatResponse.parse: unknown action falls back, numbers and coordinates pinned, strings capped.
    @Test
    void chatResponseParseRules() {
        HiveChatResponse r = HiveChatResponse.parse("""
                {"respond":true,"response":"%s","action":"explode","memory":"  m  ","ask":"%s",
                 "favorability":250,"deploy":{"team":9,"count":-3},"target_pos":[1e12,999,-12.9,5]}
                """.formatted(rep("r", 300), rep("a", 200)));
        assertTrue(r.respond);
        // response 300 is cut to 200 and ask 200 to 150; memory is trimmed and favorability 250
        // clamps to 100.
        assertEquals(200, r.response.length());
        assertEquals(150, r.ask.length());
        assertEquals("nothing", r.action);
        assertEquals("m", r.memory);
        assertEquals(100, r.favorability);
        // team 9 clamps to 3 and count -3 to 0.
        assertEquals(List.of(3, 0), List.of(r.team, r.count));
        // x 1e12 clamps to 30,000,000, y 999 to 320, z -12.9 truncates toward zero to -12, and the
        // fourth element is ignored.
        assertEquals(new BlockPos(30_000_000, 320, -12), r.targetPos);

        // respond given as a string reads as false, a non-numeric coordinate voids target_pos, and
        // a deploy that is not an object leaves team and count at 0.
        HiveChatResponse s = HiveChatResponse.parse("""
                {"respond":"no","action":"set_search","favorability":-300,"target_pos":[1,"x",2],"deploy":5}
                """);
        assertFalse(s.respond);
        assertEquals("set_search", s.action);
        assertEquals(-100, s.favorability);
        assertNull(s.targetPos);
        assertEquals(List.of(0, 0), List.of(s.team, s.count));
        // Two coordinates are too few and give null; y -500 clamps to -64.
        assertNull(HiveChatResponse.parse("{\"target_pos\":[1,2]}").targetPos);
        assertEquals(new BlockPos(0, -64, 0), HiveChatResponse.parse("{\"target_pos\":[0,-500,0]}").targetPos);
    }

    // Bad JSON (broken, not an object, empty, null) gives null from both parsers.
    @ParameterizedTest
    @NullAndEmptySource
    @ValueSource(strings = {"not json", "[1,2]", "{\"a\":", "\"text\""})
    void badJsonGivesNull(String json) {
        assertNull(HiveDirective.parse(json));
        assertNull(HiveChatResponse.parse(json));
    }
}
