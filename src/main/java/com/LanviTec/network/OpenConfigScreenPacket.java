/*
 * Carries a snapshot of the AI settings to the client so it can open its configuration screen. The
 * constructor stores fourteen values. encode writes them in a fixed order, and decode reads them
 * back in that same order into a new packet. handle then gives the decoded packet to
 * ClientPacketHandler.openConfigScreen, whose screen reads the values through the getters.
 * SaveConfigPacket uses the same field list and wire layout.
 */
package com.LanviTec.network;

import com.LanviTec.client.ClientPacketHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class OpenConfigScreenPacket {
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

    public OpenConfigScreenPacket(String apiUrl, String apiKey, String model, boolean enabled, boolean mockMode,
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

    public String getApiUrl() { return apiUrl; }
    public String getApiKey() { return apiKey; }
    public String getModel() { return model; }
    public boolean isEnabled() { return enabled; }
    public boolean isMockMode() { return mockMode; }
    public int getChatCooldownTicks() { return chatCooldownTicks; }
    public int getChatHistorySize() { return chatHistorySize; }
    public int getContextMaxChars() { return contextMaxChars; }
    public int getMemoryCount() { return memoryCount; }
    public int getPerceptionCount() { return perceptionCount; }
    public boolean isFavorabilityEnabled() { return favorabilityEnabled; }
    public int getFavorabilityStart() { return favorabilityStart; }
    public int getFavorabilityPeaceThreshold() { return favorabilityPeaceThreshold; }
    public int getFavorabilityMaxChange() { return favorabilityMaxChange; }

    /**
     * The write order is the wire format: three strings, two booleans, five ints, one boolean,
     * then three ints. Any change here must be mirrored in decode, or every later field is read
     * from the wrong bytes.
     */
    public static void encode(OpenConfigScreenPacket msg, FriendlyByteBuf buf) {
        // Null strings are sent as empty strings, so the receiver gets "" where the sender held
        // null and never sees null.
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

    /**
     * Java evaluates constructor arguments left to right, so these reads happen in the exact
     * sequence encode wrote them. Moving one argument misaligns every field after it.
     */
    public static OpenConfigScreenPacket decode(FriendlyByteBuf buf) {
        return new OpenConfigScreenPacket(
                buf.m_130277_(), buf.m_130277_(), buf.m_130277_(), buf.readBoolean(), buf.readBoolean(),
                buf.readInt(), buf.readInt(), buf.readInt(), buf.readInt(), buf.readInt(),
                buf.readBoolean(), buf.readInt(), buf.readInt(), buf.readInt()
        );
    }

    /**
     * The screen is opened inside enqueueWork on the main thread and only on the client dist. The
     * packet is marked handled at once.
     */
    public static void handle(OpenConfigScreenPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientPacketHandler.openConfigScreen(msg)));
        ctx.get().setPacketHandled(true);
    }
}
