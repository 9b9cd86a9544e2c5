/*
 * Tests the hive's chat handling, with a fresh HostFixture for each test. setUp turns on AI, chat
 * and mock mode, sets the cooldown to 0 and the hourly budget high, and switches off hunts,
 * proactive chat and reveal, so only chat effects remain. lines counts exact chat lines shown to
 * Steve. units counts entities whose hivemind tag equals a Proto's entity id and that lie within
 * 40 blocks horizontally of a point. The last test replaces mock mode with a local HTTP server
 * answering in the chat-completions shape that DeepSeekClient reads.
 */
package com.LanviTec.ai;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.*;

import com.Harbinger.Spore.Sentities.Organoids.Proto;
import com.LanviTec.HostFixture;
import com.LanviTec.config.LanviTecConfig;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ChatTest {
    /**
     * REPLY0 is the mock case-0 reply with the hive's prefix.
     */
    static final String HIVE = "[雏型蜂巢思维] ", REPLY0 = HIVE + "我听见了。你最好记住你说过的每一个字。";
    final LanviTecConfig.Server c = LanviTecConfig.SERVER;
    HostFixture fx;

    @BeforeEach
    void setUp() {
        fx = new HostFixture();
        c.ai_enabled.set(true);
        c.ai_chat_enabled.set(true);
        c.ai_mock_mode.set(true);
        c.ai_favorability_max_change.set(20);
        // High enough that no test runs out of calls.
        c.ai_max_calls_per_hour.set(10000);
        c.ai_chat_cooldown_ticks.set(0);
        c.ai_hunt_patrol.set(false);
        c.ai_direct_hunt_enabled.set(false);
        c.ai_proactive_chat_enabled.set(false);
        c.ai_reveal_enabled.set(false);
    }

    long lines(String text) {
        return HostFixture.shown(fx.steve, "chat").stream().filter(text::equals).count();
    }

    long units(Proto p, double x, double z) {
        // A unit counts only when its hivemind tag is this Proto's entity id, so units of other
        // hives are left out.
        return fx.level.entities().stream().filter(e -> e.getPersistentData().m_128441_("hivemind")
                && e.getPersistentData().m_128451_("hivemind") == p.m_19879_()
                && Math.hypot(e.m_20185_() - x, e.m_20189_() - z) < 40).count();
    }

    // Mock chat: the reply reaches the player, the hive remembers, favorability moves by -3; no reply within the cooldown.
    @Test
    void mockChatRepliesOncePerCooldown() {
        c.ai_chat_cooldown_ticks.set(400);
        Proto p = fx.proto(0);
        fx.server.chat(fx.steve, "你好");
        fx.tick(1);
        assertEquals(1, lines(REPLY0));
        assertTrue(HiveMemory.recent(p.m_20148_(), 20).containsAll(List.of("玩家 Steve 说: \"你好\"", "玩家在聊天中挑衅巢穴")));
        // The reply's -3 step takes the starting 60 down to 57.
        assertEquals(57, HiveFavorability.get(fx.steve));
        fx.server.chat(fx.steve, "还在吗");
        // "喂" arrives 399 ticks after the first reply, still inside the 400-tick cooldown, so it
        // gets no reply, no favorability change and no memory.
        fx.tick(398);
        fx.server.chat(fx.steve, "喂");
        fx.tick(1);
        assertEquals(1, lines(REPLY0));
        assertEquals(57, HiveFavorability.get(fx.steve));
        assertFalse(HiveMemory.recent(p.m_20148_(), 20).toString().contains("还在吗"));
        // One tick later the cooldown has passed, so this message is answered.
        fx.server.chat(fx.steve, "喂喂");
        fx.tick(1);
        assertEquals(2, lines(REPLY0));
    }

    // Switches off mean no reply; a silent reply still remembers the words; favorability steps are capped, then clamped to 0.
    @Test
    void chatRules() {
        // Case 2 stays silent. "a" and "b" each meet a switch that is off, so only "c" is
        // remembered.
        Proto quiet = fx.proto(2);
        c.ai_chat_enabled.set(false);
        fx.server.chat(fx.steve, "a");
        c.ai_chat_enabled.set(true);
        c.ai_enabled.set(false);
        fx.server.chat(fx.steve, "b");
        c.ai_enabled.set(true);
        fx.server.chat(fx.steve, "c");
        fx.tick(1);
        assertEquals(List.of("玩家 Steve 说: \"c\""), HiveMemory.recent(quiet.m_20148_(), 20));
        assertTrue(HostFixture.shown(fx.steve, "chat").stream().noneMatch(s -> s.startsWith(HIVE)));
        // The silent Proto is removed before a case-0 one is spawned.
        quiet.remove();
        fx.proto(0);
        // With the cap at 1, the -3 step becomes -1: 60 goes to 59.
        c.ai_favorability_max_change.set(1);
        fx.server.chat(fx.steve, "d");
        fx.tick(1);
        assertEquals(59, HiveFavorability.get(fx.steve));
        c.ai_favorability_max_change.set(20);
        // From 1, a -3 step would give -2, which is clamped to 0.
        HiveFavorability.set(fx.steve, 1);
        fx.server.chat(fx.steve, "e");
        fx.tick(1);
        assertEquals(0, HiveFavorability.get(fx.steve));
    }

    // Leaked coordinates send two units there, only from the hive's dimension, once per deploy cooldown.
    @Test
    void leakedCoordinatesDeployOncePerCooldown() {
        c.ai_deploy_cooldown_ticks.set(200);
        Proto p = fx.proto(0);
        // Alex chats from a second dimension, so his coordinates send no units from the overworld
        // hive.
        ServerLevel nether = new ServerLevel(fx.server, new ResourceKey<>(new ResourceLocation("minecraft", "the_nether")));
        fx.server.chat(new ServerPlayer(fx.server, nether, "Alex", UUID.randomUUID(), 0), "120 64 -300");
        assertEquals(0, units(p, 120, -300));
        fx.server.chat(fx.steve, "我家在 120 64 -300");
        // Units appear without a tick, so the deploy happens while the chat is handled.
        assertEquals(2, units(p, 120, -300));
        fx.tick(199);
        // Tick 199 is still inside the 200-tick deploy cooldown.
        fx.server.chat(fx.steve, "120 64 -300");
        assertEquals(2, units(p, 120, -300));
        fx.tick(1);
        // Full-width commas between the numbers are parsed too.
        fx.server.chat(fx.steve, "120，64，-300");
        assertEquals(4, units(p, 120, -300));
    }

    // A deploy_units reply sends its squad to the hive, but not a second one for a message that leaked coordinates.
    @Test
    void deployReplyNotDoubledByLeak() {
        Proto p = fx.proto(1);
        fx.server.chat(fx.steve, "120 64 -300");
        fx.tick(1);
        assertEquals(2, units(p, 120, -300));
        // The hive sits at (120, 100); no squad goes there for the message that leaked
        // coordinates.
        assertEquals(0, units(p, 120, 100));
        fx.server.chat(fx.steve, "来啊");
        fx.tick(1);
        // A message without coordinates gets the reply's squad at the hive.
        assertEquals(2, units(p, 120, 100));
    }

    // With a parsed reply, as in the LLM path (mock replies never ask), a follow-up question is spoken and fed back with the next message once.
    @Test
    void followUpQuestionIsKeptForTheNextMessage() throws Exception {
        // The HTTP handler thread adds prompts while the test thread reads them.
        List<String> prompts = new CopyOnWriteArrayList<>();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            JsonObject req = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), UTF_8)).getAsJsonObject();
            JsonArray msgs = req.getAsJsonArray("messages");
            // Chat requests are recognised by "set_search" in the system prompt. Every other call
            // gets "{}".
            boolean chat = msgs.get(0).getAsJsonObject().get("content").getAsString().contains("set_search");
            if (chat) prompts.add(msgs.get(1).getAsJsonObject().get("content").getAsString());
            JsonObject msg = new JsonObject();
            msg.addProperty("content", !chat ? "{}" : "{\"respond\":true,\"response\":\"嗯。\",\"favorability\":4,\"ask\":\""
                    + (prompts.size() == 1 ? "你家在哪？" : "") + "\"}");
            JsonObject choice = new JsonObject();
            choice.add("message", msg);
            JsonObject body = new JsonObject();
            body.add("choices", new JsonArray());
            body.getAsJsonArray("choices").add(choice);
            byte[] out = body.toString().getBytes(UTF_8);
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        http.start();
        try {
            c.ai_mock_mode.set(false);
            // Port 0 gave a free port, so the URL is built from the port actually bound.
            c.ai_api_url.set("http://127.0.0.1:" + http.getAddress().getPort() + "/chat/completions");
            fx.proto(0);
            fx.server.chat(fx.steve, "你好");
            await(() -> lines(HIVE + "嗯。 你家在哪？") == 1);
            // The reply's +4 takes 60 to 64.
            assertEquals(64, HiveFavorability.get(fx.steve));
            fx.server.chat(fx.steve, "不告诉你");
            await(() -> lines(HIVE + "嗯。") == 1);
            // The second prompt carries both the earlier question and the player's answer to it.
            assertTrue(prompts.get(1).contains("你之前问过这个玩家: \"你家在哪？\"\n这是他对你的回答: \"不告诉你\""));
            fx.server.chat(fx.steve, "再见");
            await(() -> lines(HIVE + "嗯。") == 2);
            // The question is fed back only once.
            assertFalse(prompts.get(2).contains("你之前问过"));
        } finally {
            // Stopped in finally so the port is freed even when an assertion fails.
            http.stop(0);
        }
    }

    /**
     * Ticks and sleeps up to 500 times, about five seconds plus ticking, while the reply comes
     * back on another thread. Then it asserts once more, so running out of rounds fails the test.
     */
    void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            fx.tick(1);
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }
}
