// Stand-in for the DeepSeek chat-completions server (stubs/): every reply is computed from the request.
// Start: mvn -q compile exec:java -Dexec.mainClass=example.DeepSeekStandIn -Dexec.args=8089
// Point the mod at it: AI Enabled true, AI Mock Mode false, any AI API Key,
// AI API Url http://127.0.0.1:8089/chat/completions
package example;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeepSeekStandIn {
    private static final Pattern COORDINATES = Pattern.compile("(-?\\d{1,7})[,\\s;，；]+(-?\\d{1,7})[,\\s;，；]+(-?\\d{1,7})");
    private static final AtomicInteger IDS = new AtomicInteger();

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("[DeepSeek stand-in] listening on http://127.0.0.1:"
                + server.getAddress().getPort() + "/chat/completions");
    }

    /** Host-internal: starts the server on 127.0.0.1 (port 0 picks a free one); stop(0) ends it. */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/chat/completions", DeepSeekStandIn::handle);
        server.start();
        return server;
    }

    private static void handle(HttpExchange ex) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        // Any non-blank Bearer key is accepted here; the DeepSeek API checks the key itself and
        // refuses an unknown one with 401.
        if (auth == null || !auth.startsWith("Bearer ") || auth.substring(7).isBlank()) {
            System.out.println("[DeepSeek stand-in] refused a request without a Bearer key (401)");
            send(ex, 401, error("Authentication Fails (no Bearer key)", "authentication_error"));
            return;
        }
        JsonObject req;
        String system = "", user = "";
        try {
            req = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject();
            for (JsonElement m : req.getAsJsonArray("messages")) {
                JsonObject o = m.getAsJsonObject();
                if (o.get("role").getAsString().equals("system")) system = o.get("content").getAsString();
                else if (o.get("role").getAsString().equals("user")) user = o.get("content").getAsString();
            }
        } catch (RuntimeException e) {
            System.out.println("[DeepSeek stand-in] bad request (400): " + e);
            send(ex, 400, error("Invalid request body", "invalid_request_error"));
            return;
        }
        // The reply is chosen by searching the system prompt for fixed words, not written by a
        // model as DeepSeek does. The first match wins: a prompt that holds both "summon_plan" and
        // "set_search" gets a strategy reply.
        String kind = system.contains("summon_plan") ? "strategy"
                : system.contains("set_search") ? "chat"
                : system.contains("just died") ? "death"
                : system.contains("proactively") ? "proactive"
                : system.contains("watching them") ? "reveal"
                : system.contains("战斗刚结束") ? "battle report" : "other";
        JsonObject state = state(user);
        String name = kind.equals("strategy") ? firstPlayer(state, user) : promptPlayer(user, state);
        String content = (kind.equals("strategy") ? directive(name, state) : chatReply(kind, name, user)).toString();
        System.out.println("[DeepSeek stand-in] " + kind + " prompt for " + (name.isEmpty() ? "nobody" : name));

        JsonObject msg = new JsonObject();
        msg.addProperty("role", "assistant");
        msg.addProperty("content", content);
        JsonObject choice = new JsonObject();
        choice.addProperty("index", 0);
        choice.add("message", msg);
        choice.addProperty("finish_reason", "stop");
        JsonArray choices = new JsonArray();
        choices.add(choice);
        JsonObject reply = new JsonObject();
        reply.addProperty("id", "chatcmpl-" + IDS.incrementAndGet());
        reply.addProperty("object", "chat.completion");
        reply.addProperty("created", System.currentTimeMillis() / 1000);
        // The model is echoed from the request, so a request that has no model field gets a null
        // model here. Unlike DeepSeek's chat completions, the reply carries no usage token counts.
        reply.add("model", req.get("model"));
        reply.add("choices", choices);
        // Fields such as stream, temperature and max_tokens are ignored. The reply is always one
        // complete JSON body, whereas DeepSeek streams chunks when stream is true.
        send(ex, 200, reply);
    }

    /** The world state JSON the prompt carries after "(JSON):", or null. */
    private static JsonObject state(String user) {
        int at = user.indexOf("(JSON):");
        int brace = at < 0 ? -1 : user.indexOf('{', at);
        if (brace < 0) return null;
        try {
            return JsonParser.parseReader(new JsonReader(new StringReader(user.substring(brace)))).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static JsonObject player(JsonObject state) {
        return state.getAsJsonArray("players").get(0).getAsJsonObject();
    }

    /** The first player named in the state; the raw text after "players" if the state did not parse. */
    private static String firstPlayer(JsonObject state, String user) {
        if (state == null) {
            int at = user.indexOf("\"players\"");
            return at < 0 ? "" : find(user.substring(at), "\"name\"\\s*:\\s*\"([^\"]*)\"");
        }
        try {
            return player(state).get("name").getAsString();
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static String promptPlayer(String user, JsonObject state) {
        String name = find(user, "玩家: ([^（\\s]+)", "与(.+?)的战斗");
        return name.isEmpty() ? firstPlayer(state, user) : name;
    }

    private static JsonObject directive(String name, JsonObject state) {
        int favor = 50;
        try {
            favor = player(state).get("favorability").getAsInt();
        } catch (RuntimeException ignored) { }
        int threat = Math.max(1, Math.min(10, 10 - favor / 10));
        JsonObject o = new JsonObject();
        o.addProperty("strategy", name.isEmpty() ? "defend_hive" : "hunt_player");
        o.addProperty("priorityTarget", name);
        JsonObject order = new JsonObject();
        order.addProperty("team", 0);
        order.addProperty("count", favor < 50 ? 3 : 1);
        order.addProperty("role", "guard");
        JsonArray plan = new JsonArray();
        plan.add(order);
        o.add("summon_plan", plan);
        o.add("special_orders", array("none"));
        o.add("tactics", array("pressure"));
        o.addProperty("summon_position", "front");
        o.addProperty("aggression", favor < 30 ? 2 : 1);
        o.add("unit_buffs", new JsonArray());
        JsonArray watch = new JsonArray();
        if (!name.isEmpty()) {
            JsonObject w = new JsonObject();
            w.addProperty("name", name);
            w.addProperty("threat", threat);
            w.addProperty("note", "好感度 " + favor);
            watch.add(w);
        }
        o.add("watchlist", watch);
        o.addProperty("thinking", name.isEmpty() ? "没人。守着巢。" : name + " 好感度 " + favor + "，派第 0 队去。");
        o.addProperty("hiveMessage", name.isEmpty() ? "……巢在长大。" : name + "，我看见你了。跑啊。");
        return o;
    }

    private static JsonObject chatReply(String kind, String name, String user) {
        JsonObject o = new JsonObject();
        String words = find(user, "说: \"(.*)\"");
        String response = switch (kind) {
            case "chat" -> "「" + words + "」？……" + name + "，我听见了。";
            case "death" -> name + " 死于 " + find(user, "死因: (\\S+)") + "。……我都看着呢。";
            case "battle report" -> find(user, "(派出: \\d+ 名，仍然存活: \\d+ 名)") + "。" + name + "，下次不会这么便宜你。";
            case "reveal" -> name + "，" + find(user, "(血量 \\d+/\\d+)", "(距离巢穴 \\d+ 格)") + "，我都看见了。";
            default -> name + "，" + find(user, "(距离巢穴 \\d+ 格)", "(血量 \\d+/\\d+)") + "……我一直在。";
        };
        Matcher m = COORDINATES.matcher(kind.equals("chat") ? words : "");
        boolean leak = m.find();
        o.addProperty("respond", true);
        o.addProperty("response", response);
        o.addProperty("action", leak ? "set_search" : "nothing");
        if (leak) {
            o.add("target_pos", array(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3))));
        } else {
            o.add("target_pos", null);
        }
        JsonObject deploy = new JsonObject();
        deploy.addProperty("team", 0);
        deploy.addProperty("count", 0);
        o.add("deploy", deploy);
        o.addProperty("memory", kind.equals("chat") ? name + " 说过: " + words : "");
        o.addProperty("ask", "");
        o.addProperty("favorability", leak ? -5 : 3);
        return o;
    }

    /** The first group of the first pattern that matches, or "". */
    private static String find(String text, String... patterns) {
        for (String p : patterns) {
            Matcher m = Pattern.compile(p).matcher(text);
            if (m.find()) return m.group(1);
        }
        return "";
    }

    private static JsonArray array(Object... values) {
        JsonArray a = new JsonArray();
        for (Object v : values) {
            if (v instanceof Number n) a.add(n); else a.add(String.valueOf(v));
        }
        return a;
    }

    private static JsonObject error(String message, String type) {
        JsonObject e = new JsonObject();
        e.addProperty("message", message);
        e.addProperty("type", type);
        JsonObject o = new JsonObject();
        o.add("error", e);
        return o;
    }

    private static void send(HttpExchange ex, int status, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
