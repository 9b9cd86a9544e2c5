/*
 * Tests the hive's unprompted chat: reveal lines about the nearest player, and proactive lines
 * chosen by favorability. setUp builds a fixture with a second player, Dev, turns off patrols and
 * direct hunts, lifts the hourly call limit and leaves AI disabled, so each test enables only the
 * path it checks. hiveLines strips the hive prefix from chat so lines can be compared with KIND,
 * MEAN or an exact reveal line. The last test uses a local HTTP server whose reply has empty
 * content, to check the canned fallback and the thread that sends it.
 */
package com.LanviTec.ai;

import static org.junit.jupiter.api.Assertions.*;

import com.LanviTec.HostFixture;
import com.LanviTec.config.LanviTecConfig;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RevealProactiveTest {
    static final String HIVE = "[雏型蜂巢思维] ";
    /**
     * The pools a canned proactive line is drawn from; tests check membership only, not which line
     * was picked.
     */
    static final List<String> KIND = List.of("……嗯，你今天很乖。", "你可以活着。暂时。", "我心情不错，不追你。", "记住，这份好意是我给的。");
    static final List<String> MEAN = List.of("……我闻到你身上的味道了。", "别藏了，我看见你了。", "你最近杀了我不少孩子。",
            "你的心跳声，好吵。", "跑吧，我喜欢看你跑。", "你以为离我远就安全？");
    final LanviTecConfig.Server c = LanviTecConfig.SERVER;
    HostFixture fx;
    ServerPlayer dev;

    @BeforeEach
    void setUp() {
        fx = new HostFixture();
        dev = fx.server.addPlayer("Dev", false); // at the spawn, far from the hive: never the nearest player
        c.ai_hunt_patrol.set(false);
        c.ai_direct_hunt_enabled.set(false);
        c.ai_max_calls_per_hour.set(10000);
        c.ai_enabled.set(false);
    }

    List<String> hiveLines(ServerPlayer p) {
        // Keeps only chat lines with the hive prefix, then cuts the prefix off so just the hive's
        // words remain.
        return HostFixture.shown(p, "chat").stream().filter(s -> s.startsWith(HIVE)).map(s -> s.substring(HIVE.length())).toList();
    }

    // The mock reveal line about the nearest player goes to everyone, once per reveal cooldown (2400 ticks at least).
    @Test
    void revealOncePerCooldown() {
        c.ai_enabled.set(true);
        c.ai_mock_mode.set(true);
        // A minimum interval of 120000 ticks is far longer than the roughly 2400 ticks this test
        // runs.
        c.ai_min_interval_ticks.set(120000);
        c.ai_proactive_chat_enabled.set(false);
        // The reveal interval is 1200, yet the first reveal lands within 2 ticks, 2399 more still
        // show one, and the next tick brings the second, 2400 ticks after the first.
        c.ai_reveal_interval_ticks.set(1200);
        String line = "我看见你在 100, 64, 100 挖矿。你逃不掉的。";
        fx.proto(2);
        fx.tick(2);
        assertEquals(1, hiveLines(fx.steve).stream().filter(line::equals).count());
        // Dev is far from the hive yet gets the same line, so a reveal goes to every player.
        assertEquals(1, hiveLines(dev).stream().filter(line::equals).count());
        fx.tick(2399);
        assertEquals(1, hiveLines(fx.steve).stream().filter(line::equals).count());
        fx.tick(1);
        assertEquals(2, hiveLines(fx.steve).stream().filter(line::equals).count());
    }

    // Canned proactive lines, mean below the peace threshold and kind at it, to the nearest player only,
    // once per interval even with two hives near him.
    @Test
    void proactiveMeanOrKindOncePerInterval() {
        c.ai_proactive_chat_enabled.set(true);
        c.ai_proactive_chat_interval_ticks.set(600);
        fx.proto(0);
        // A second Proto ten blocks from the first puts two hives near Steve; the counts below
        // still rise by one line per 600-tick interval.
        fx.spawn("spore:proto", 130, 100);
        fx.tick(1);
        assertEquals(1, hiveLines(fx.steve).size());
        assertTrue(MEAN.contains(hiveLines(fx.steve).get(0)));
        fx.tick(599);
        assertEquals(1, hiveLines(fx.steve).size());
        fx.tick(1);
        assertEquals(2, hiveLines(fx.steve).size());
        // Setting favorability to the peace threshold switches the pool from MEAN to KIND for the
        // third line.
        HiveFavorability.set(fx.steve, c.ai_favorability_peace_threshold.get());
        fx.tick(600);
        assertEquals(3, hiveLines(fx.steve).size());
        assertTrue(KIND.contains(hiveLines(fx.steve).get(2)));
        assertEquals(List.of(), hiveLines(dev));
    }

    // An AI proactive reply with no text falls back to a canned line, sent on the server thread.
    @Test
    void emptyProactiveReplyFallsBackOnServerThread() throws Exception {
        // Bound to port 0 for a free port; every request gets a 200 whose message content is an
        // empty JSON object, so the parsed reply carries no text.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            ex.getRequestBody().readAllBytes();
            byte[] out = "{\"choices\":[{\"message\":{\"content\":\"{}\"}}]}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        http.start();
        List<Thread> threads = new CopyOnWriteArrayList<>();
        // Records the current thread on each call to m_5661_ before passing the call on, so the
        // test can tell which thread delivered the hive's line.
        ServerPlayer alex = new ServerPlayer(fx.server, fx.level, "Alex", UUID.randomUUID(), 0) {
            @Override public void m_5661_(Component message, boolean actionBar) {
                threads.add(Thread.currentThread());
                super.m_5661_(message, actionBar);
            }
        };
        alex.m_6027_(121, 64, 100);
        fx.server.m_6846_().m_11314_().add(alex);
        try {
            c.ai_enabled.set(true);
            c.ai_mock_mode.set(false);
            c.ai_api_url.set("http://127.0.0.1:" + http.getAddress().getPort() + "/chat/completions");
            c.ai_api_key.set("sk-test");
            c.ai_reveal_enabled.set(false);
            c.ai_proactive_chat_enabled.set(true);
            fx.proto(0);
            // Up to 500 ticks with 10 ms sleeps, stopping at Alex's first hive line, because the
            // HTTP answer arrives off the tick loop.
            for (int i = 0; i < 500 && hiveLines(alex).isEmpty(); i++) {
                fx.tick(1);
                Thread.sleep(10);
            }
        } finally {
            // Stopped in finally, so the port is released even when ticking throws.
            http.stop(0);
        }
        assertTrue(MEAN.contains(hiveLines(alex).get(0)));
        // Every recorded delivery ran on the test thread that drives the ticks, so the empty reply
        // was handed back to it before the fallback was sent.
        assertEquals(List.of(Thread.currentThread()), threads.stream().distinct().toList());
    }
}
