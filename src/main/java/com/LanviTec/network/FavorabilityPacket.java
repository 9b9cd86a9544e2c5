/*
 * Carries one favorability int over the network: encode writes it, decode reads it back into a new
 * packet, and handle passes it to ClientPacketHandler.showFavorability on the client.
 */
package com.LanviTec.network;

import com.LanviTec.client.ClientPacketHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class FavorabilityPacket {
    private final int favorability;
    
    public FavorabilityPacket(int favorability) {
        this.favorability = favorability;
    }
    
    public int getFavorability() {
        return favorability;
    }
    
    public static void encode(FavorabilityPacket msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.favorability);
    }
    
    public static FavorabilityPacket decode(FriendlyByteBuf buf) {
        return new FavorabilityPacket(buf.readInt());
    }
    
    /**
     * The display call is queued onto the main thread and runs only on the client dist, so a
     * server receiving this does nothing. The packet is marked handled before that work runs.
     */
    public static void handle(FavorabilityPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> 
            ClientPacketHandler.showFavorability(msg.getFavorability())));
        ctx.get().setPacketHandled(true);
    }
}
