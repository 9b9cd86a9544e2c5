package com.LanviTec.ai;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * DeepSeek chat-completions call (OpenAI-compatible). The HTTP runs on the client's own threads;
 * the caller gets a future and never waits.
 */
public final class DeepSeekClient {
    private static final HttpClient HTTP = HttpClient.newHttpClient();

    private DeepSeekClient() {}

    /**
     * Completes with choices[0].message.content. A non-2xx status, a reply without that text, or
     * a timeout completes it exceptionally.
     */
    public static CompletableFuture<String> chatAsync(String url, String apiKey, String model,
                                                      double temperature, int maxTokens,
                                                      String systemPrompt, String userPrompt,
                                                      int timeoutSeconds) {
        JsonArray messages = new JsonArray();
        messages.add(message("system", systemPrompt));
        messages.add(message("user", userPrompt));
        JsonObject body = new JsonObject();
        body.addProperty("model", model);
        body.add("messages", messages);
        body.addProperty("temperature", temperature);
        body.addProperty("max_tokens", maxTokens);
        body.addProperty("stream", false);
        HttpRequest request;
        try {
            request = HttpRequest.newBuilder(URI.create(url))
                    .timeout(Duration.ofSeconds(timeoutSeconds))
                    .header("Authorization", "Bearer " + apiKey)
                    .header("Content-Type", "application/json")
                    .POST(HttpRequest.BodyPublishers.ofString(body.toString()))
                    .build();
        } catch (RuntimeException e) {
            // A malformed URL fails the future like any other error, so the caller only logs it.
            return CompletableFuture.failedFuture(e);
        }
        // The request timeout ends at the response headers; orTimeout also bounds the body.
        return HTTP.sendAsync(request, HttpResponse.BodyHandlers.ofString())
                .orTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .thenApply(DeepSeekClient::content);
    }

    private static JsonObject message(String role, String content) {
        JsonObject m = new JsonObject();
        m.addProperty("role", role);
        m.addProperty("content", content);
        return m;
    }

    private static String content(HttpResponse<String> response) {
        String body = response.body();
        if (response.statusCode() / 100 != 2) {
            throw new IllegalStateException("HTTP " + response.statusCode() + ": "
                    + (body.length() <= 200 ? body : body.substring(0, 200) + "..."));
        }
        try {
            JsonElement c = JsonParser.parseString(body).getAsJsonObject()
                    .getAsJsonArray("choices").get(0).getAsJsonObject()
                    .getAsJsonObject("message").get("content");
            if (c != null && c.isJsonPrimitive()) return c.getAsString();
        } catch (RuntimeException ignored) { }
        throw new IllegalStateException("reply has no choices[0].message.content");
    }
}
