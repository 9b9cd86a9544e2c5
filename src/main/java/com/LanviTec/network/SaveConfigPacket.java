/*
 * Carries edited AI settings to the server and stores them in the server config. encode and decode
 * use the same fourteen-value layout as OpenConfigScreenPacket. handle runs on the main thread and
 * drops the request unless the sender exists and passes m_20310_(2). It then sets each value,
 * clamping ints to fixed ranges, saves the spec and tells the player the resolved file path.
 */
package com.LanviTec.network;

import com.LanviTec.config.LanviTecConfig;

import java.nio.file.Path;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.network.NetworkEvent;

public class SaveConfigPacket {
    private final String apiUrl;
    private final String apiKey;
    private final String model;
    private final boolean enabled;
    private final boolean mockMode;
    private final int chatCooldownTicks;
    private final int chatHistorySize;
    private final int contextMaxChars;
    private final int memoryCount;
    private final int perceptionCount;
    private final boolean favorabilityEnabled;
    private final int favorabilityStart;
    private final int favorabilityPeaceThreshold;
    private final int favorabilityMaxChange;

    public SaveConfigPacket(String apiUrl, String apiKey, String model, boolean enabled, boolean mockMode,
                            int chatCooldownTicks, int chatHistorySize, int contextMaxChars,
                            int memoryCount, int perceptionCount,
                            boolean favorabilityEnabled, int favorabilityStart,
                            int favorabilityPeaceThreshold, int favorabilityMaxChange) {
        this.apiUrl = apiUrl;
        this.apiKey = apiKey;
        this.model = model;
        this.enabled = enabled;
        this.mockMode = mockMode;
        this.chatCooldownTicks = chatCooldownTicks;
        this.chatHistorySize = chatHistorySize;
        this.contextMaxChars = contextMaxChars;
        this.memoryCount = memoryCount;
        this.perceptionCount = perceptionCount;
        this.favorabilityEnabled = favorabilityEnabled;
        this.favorabilityStart = favorabilityStart;
        this.favorabilityPeaceThreshold = favorabilityPeaceThreshold;
        this.favorabilityMaxChange = favorabilityMaxChange;
    }

    /**
     * Must match decode and OpenConfigScreenPacket field for field. A null string is written as an
     * empty one.
     */
    public static void encode(SaveConfigPacket msg, FriendlyByteBuf buf) {
        buf.m_130070_(msg.apiUrl == null ? "" : msg.apiUrl);
        buf.m_130070_(msg.apiKey == null ? "" : msg.apiKey);
        buf.m_130070_(msg.model == null ? "" : msg.model);
        buf.writeBoolean(msg.enabled);
        buf.writeBoolean(msg.mockMode);
        buf.writeInt(msg.chatCooldownTicks);
        buf.writeInt(msg.chatHistorySize);
        buf.writeInt(msg.contextMaxChars);
        buf.writeInt(msg.memoryCount);
        buf.writeInt(msg.perceptionCount);
        buf.writeBoolean(msg.favorabilityEnabled);
        buf.writeInt(msg.favorabilityStart);
        buf.writeInt(msg.favorabilityPeaceThreshold);
        buf.writeInt(msg.favorabilityMaxChange);
    }

    public static SaveConfigPacket decode(FriendlyByteBuf buf) {
        return new SaveConfigPacket(
                buf.m_130277_(), buf.m_130277_(), buf.m_130277_(), buf.readBoolean(), buf.readBoolean(),
                buf.readInt(), buf.readInt(), buf.readInt(), buf.readInt(), buf.readInt(),
                buf.readBoolean(), buf.readInt(), buf.readInt(), buf.readInt()
        );
    }

    public static void handle(SaveConfigPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // The sender is read inside the queued task. A null sender is dropped without any
            // message.
            ServerPlayer player = ctx.get().getSender();
            // Only a non-null player passing m_20310_(2) gets past here. A player who fails the
            // check gets a red chat message, and no config value has changed by then.
            if (player == null || !player.m_20310_(2)) {
                if (player != null) {
                    player.m_213846_(Component.m_237113_("你没有权限修改 Spore AI 配置。")
                            .m_130940_(ChatFormatting.RED));
                }
                return;
            }

            // A null URL or model is stored as an empty string. Neither value is trimmed or
            // validated.
            LanviTecConfig.SERVER.ai_api_url.set(msg.apiUrl == null ? "" : msg.apiUrl);
            // The key is trimmed, so an all-spaces key counts as blank. If the stored key is a
            // real one, a blank submission keeps it. If the stored key is null or empty, the empty
            // string is stored.
            String newApiKey = msg.apiKey == null ? "" : msg.apiKey.trim();
            String currentApiKey = LanviTecConfig.SERVER.ai_api_key.get();
            // A blank submitted key keeps the stored one, unless that is still the placeholder
            if (newApiKey.isEmpty() && currentApiKey != null && !currentApiKey.isEmpty()
                    && !"sk-your-key-here".equals(currentApiKey)) {
                newApiKey = currentApiKey;
            }
            LanviTecConfig.SERVER.ai_api_key.set(newApiKey);
            LanviTecConfig.SERVER.ai_model.set(msg.model == null ? "" : msg.model);
            LanviTecConfig.SERVER.ai_enabled.set(msg.enabled);
            LanviTecConfig.SERVER.ai_mock_mode.set(msg.mockMode);
            // Out-of-range ints are coerced into range rather than rejected. For example, a
            // cooldown of -5 is stored as 0 and 200000 as 120000.
            LanviTecConfig.SERVER.ai_chat_cooldown_ticks.set(clamp(msg.chatCooldownTicks, 0, 120000));
            LanviTecConfig.SERVER.ai_chat_history_size.set(clamp(msg.chatHistorySize, 0, 2000));
            // Context length has a floor of 1000, so 0 or any negative value is stored as 1000.
            LanviTecConfig.SERVER.ai_context_max_chars.set(clamp(msg.contextMaxChars, 1000, 1000000));
            LanviTecConfig.SERVER.ai_memory_count.set(clamp(msg.memoryCount, 0, 1000));
            LanviTecConfig.SERVER.ai_perception_count.set(clamp(msg.perceptionCount, 0, 1000));
            LanviTecConfig.SERVER.ai_favorability_enabled.set(msg.favorabilityEnabled);
            LanviTecConfig.SERVER.ai_favorability_start.set(clamp(msg.favorabilityStart, 0, 100));
            LanviTecConfig.SERVER.ai_favorability_peace_threshold.set(clamp(msg.favorabilityPeaceThreshold, 0, 100));
            // The minimum is 1, so a submitted 0 becomes 1.
            LanviTecConfig.SERVER.ai_favorability_max_change.set(clamp(msg.favorabilityMaxChange, 1, 50));
            // All values are set on the spec first, then written to disk in this one save call.
            LanviTecConfig.SERVER_SPEC.save();

            // The reported path is built from the config directory and a fixed file name, then
            // made absolute and normalized. It is not taken from the spec.
            Path path = FMLPaths.CONFIGDIR.get().resolve("lanvitec-common.toml").toAbsolutePath().normalize();
            player.m_213846_(Component.m_237113_("[LanviTec] 配置已保存到 " + path)
                    .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.ITALIC));
        });
        // This is marked handled immediately. The config write happens later, when the queued task
        // runs.
        ctx.get().setPacketHandled(true);
    }

    /**
     * The value is capped at max first, then raised to min. For example, clamp(150, 0, 100) gives
     * 100 and clamp(-3, 0, 100) gives 0.
     */
    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
