/*
 * Runs the hive's chat path against a local HTTP server and checks two cases: a reply that comes
 * back from the server, and a request that fails. setUp starts the server, builds a HostFixture
 * and points the API URL at the server's port. It also turns off the hive's proactive, reveal,
 * patrol, direct-hunt and watchlist actions, so only chat replies act on the world, and then
 * places a Proto. Replies arrive off the tick loop, so each test polls with await, which ticks the
 * fixture between short sleeps.
 */
package com.LanviTec.ai;

import static org.junit.jupiter.api.Assertions.*;

import com.Harbinger.Spore.Sentities.BaseEntities.Infected;
import com.LanviTec.HostFixture;
import com.LanviTec.config.LanviTecConfig;
import com.sun.net.httpserver.HttpServer;

import example.DeepSeekStandIn;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DeepSeekTest {
    /**
     * Alias for the static SERVER config, which every test class writes to, so each value a test
     * depends on is set again in setUp.
     */
    private static final LanviTecConfig.Server C = LanviTecConfig.SERVER;
    private HttpServer http;
    private HostFixture f;

    @BeforeEach
    void setUp() throws Exception {
        // Started with port 0; the URL below reads the chosen port back from the server's address.
        http = DeepSeekStandIn.start(0);
        f = new HostFixture();
        C.ai_enabled.set(true);
        C.ai_mock_mode.set(false);
        C.ai_api_url.set("http://127.0.0.1:" + http.getAddress().getPort() + "/chat/completions");
        C.ai_api_key.set("sk-test");
        // the hive's own calls: no proactive lines, reveals, patrols or focus fire on the infected
        C.ai_proactive_chat_enabled.set(false);
        C.ai_reveal_enabled.set(false);
        C.ai_hunt_patrol.set(false);
        C.ai_direct_hunt_enabled.set(false);
        C.ai_watchlist_enabled.set(false);
        f.proto(2);
    }

    @AfterEach
    void tearDown() {
        // A stop delay of 0 closes the server without waiting for open exchanges.
        http.stop(0);
    }

    /** Ticks with short sleeps until the condition holds, at most about 10 s. */
    private void await(BooleanSupplier done) throws InterruptedException {
        // 500 rounds of one tick plus a 20 ms sleep come to about 10 s; the loop ends early once
        // done holds and does not fail on timeout, so the asserts after it carry the verdict.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            f.tick(1);
            Thread.sleep(20);
        }
    }

    // The reply to a chat line comes from the server, built from the words; leaked coordinates send idle linked infected searching
    @Test
    void replyFromServerAndSearchOnCoordinates() throws Exception {
        // Three idle linked infected around (120, 100), plus a fourth that is made busy on the
        // next lines; only the first three should take the coordinates from the chat line.
        List<Infected> inf = List.of(f.spawn("spore:inf_human", 118, 100), f.spawn("spore:inf_human", 122, 100),
                f.spawn("spore:inf_human", 120, 103), f.spawn("spore:inf_human", 120, 97));
        inf.forEach(i -> i.setLinked(true));
        inf.get(3).m_6710_(f.steve); // busy: keeps its target
        String words = "我的基地在 300, 70, -200";
        f.server.chat(f.steve, words);
        // The expected reply echoes the player's own words inside the hive's prefix and names
        // Steve, so it can only come from handling this message.
        String reply = "[雏型蜂巢思维] 「" + words + "」？……Steve，我听见了。";
        await(() -> HostFixture.shown(f.steve, "chat").contains(reply));
        // Checked again after await because await gives up silently; on failure the message lists
        // every line shown to Steve.
        assertTrue(HostFixture.shown(f.steve, "chat").contains(reply), () -> String.join("\n", f.steve.shown));
        for (int i = 0; i < 3; i++) assertEquals(new BlockPos(300, 70, -200), inf.get(i).getSearchPos());
        // The busy infected still holds f_121853_ as its search position, so a targeted infected
        // is not redirected.
        assertEquals(BlockPos.f_121853_, inf.get(3).getSearchPos());
    }

    // With an empty key the request fails, the failure is logged and the player gets no reply
    @Test
    void emptyKeyFailsAndIsLogged() throws Exception {
        C.ai_api_key.set("");
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream err = System.err;
        System.setErr(new PrintStream(new OutputStream() {
            @Override public synchronized void write(int b) { log.write(b); err.write(b); }
            @Override public synchronized void write(byte[] b, int off, int len) { log.write(b, off, len); err.write(b, off, len); }
        }, true, StandardCharsets.UTF_8));
        try {
            f.server.chat(f.steve, "你在吗");
            await(() -> log.toString(StandardCharsets.UTF_8).contains("Hivemind chat request failed"));
        } finally {
            System.setErr(err);
        }
        assertTrue(log.toString(StandardCharsets.UTF_8).contains("[DeepSeek] Hivemind chat request failed: "), log::toString);
        f.tick(20);
        assertTrue(HostFixture.shown(f.steve, "chat").stream().noneMatch(s -> s.startsWith("[雏型蜂巢思维]")),
                () -> String.join("\n", f.steve.shown));
    }
}
