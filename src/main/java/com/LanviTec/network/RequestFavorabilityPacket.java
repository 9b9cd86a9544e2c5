package com.LanviTec.network;

import com.LanviTec.ai.HiveFavorability;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * An empty request from the client; the server answers its sender with a FavorabilityPacket.
 */
public class RequestFavorabilityPacket {

    public static void encode(RequestFavorabilityPacket msg, FriendlyByteBuf buf) {
        // Nothing to write: the message carries no fields.
    }

    public static RequestFavorabilityPacket decode(FriendlyByteBuf buf) {
        return new RequestFavorabilityPacket();
    }

    public static void handle(RequestFavorabilityPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // Only a real sender is answered, and only with their own value.
            if (player == null) return;
            LanviTecNetworking.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                    new FavorabilityPacket(HiveFavorability.get(player)));
        });
        ctx.get().setPacketHandled(true);
    }
}
