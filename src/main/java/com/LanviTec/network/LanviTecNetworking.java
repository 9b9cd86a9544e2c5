/*
 * Creates the mod's one SimpleChannel, registers its four message types on it, and offers a helper
 * that sends the config-screen packet to a single player. register() must run before any of these
 * packets is sent or received, because the channel only knows messages registered on it.
 */
package com.LanviTec.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class LanviTecNetworking {
    /**
     * Both acceptance checks below require a peer to report exactly this string, so changing it
     * refuses connections from peers still on the old value.
     */
    private static final String PROTOCOL_VERSION = "1";

    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("lanvitec", "main"),
            () -> PROTOCOL_VERSION,
            version -> PROTOCOL_VERSION.equals(version),
            version -> PROTOCOL_VERSION.equals(version)
    );

    private LanviTecNetworking() {
    }

    public static void register() {
        // Discriminators are handed out as 0 to 3 in call order. Reordering or inserting a
        // registration shifts the IDs, so both sides must register in the same order.
        int id = 0;
        CHANNEL.registerMessage(id++, OpenConfigScreenPacket.class,
                OpenConfigScreenPacket::encode,
                OpenConfigScreenPacket::decode,
                OpenConfigScreenPacket::handle);
        CHANNEL.registerMessage(id++, SaveConfigPacket.class,
                SaveConfigPacket::encode,
                SaveConfigPacket::decode,
                SaveConfigPacket::handle);
        CHANNEL.registerMessage(id++, RequestFavorabilityPacket.class,
                RequestFavorabilityPacket::encode,
                RequestFavorabilityPacket::decode,
                RequestFavorabilityPacket::handle);
        CHANNEL.registerMessage(id++, FavorabilityPacket.class,
                FavorabilityPacket::encode,
                FavorabilityPacket::decode,
                FavorabilityPacket::handle);
    }

    /**
     * Builds an OpenConfigScreenPacket from the fourteen settings and sends it to the given player
     * only. Arguments are passed straight through in constructor order, and most are ints, so a
     * swapped pair would still compile.
     */
    public static void sendOpenConfigScreen(ServerPlayer player, String apiUrl, String apiKey, String model,
                                            boolean enabled, boolean mockMode,
                                            int chatCooldownTicks, int chatHistorySize,
                                            int contextMaxChars, int memoryCount, int perceptionCount,
                                            boolean favorabilityEnabled, int favorabilityStart,
                                            int favorabilityPeaceThreshold, int favorabilityMaxChange) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new OpenConfigScreenPacket(apiUrl, apiKey, model, enabled, mockMode,
                        chatCooldownTicks, chatHistorySize, contextMaxChars, memoryCount, perceptionCount,
                        favorabilityEnabled, favorabilityStart, favorabilityPeaceThreshold, favorabilityMaxChange));
    }
}
