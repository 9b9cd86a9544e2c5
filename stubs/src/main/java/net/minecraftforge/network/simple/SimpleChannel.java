// Stand-in for Forge's SimpleChannel (stubs/): every message is really encoded and decoded;
// a message reaches the local client only when it is for the local client's player.
package net.minecraftforge.network.simple;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private final List<Codec<?>> codecs = new ArrayList<>();

    private record Codec<M>(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                            Function<FriendlyByteBuf, M> decoder,
                            BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
    }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        codecs.add(new Codec<>(index, type, encoder, decoder, handler));
    }

    /**
     * Unlike Forge, a message for any player other than the local client's is dropped, not sent.
     */
    public void send(PacketDistributor.PacketTarget target, Object msg) {
        byte[] bytes = encode(msg);
        ServerPlayer client = Minecraft.m_91087_().serverPlayer();
        if (client != null && target.player() == client) deliver(bytes, null);
    }

    public void sendToServer(Object msg) {
        // Delivered in-process at once with the local player as sender, not sent over a
        // connection.
        deliver(encode(msg), Minecraft.m_91087_().serverPlayer());
    }

    @SuppressWarnings("unchecked")
    private <M> byte[] encode(M msg) {
        for (Codec<?> c : codecs) {
            if (c.type() == msg.getClass()) {
                FriendlyByteBuf buf = new FriendlyByteBuf();
                // A full int here; Forge writes the index as one byte.
                buf.writeInt(c.index());
                ((Codec<M>) c).encoder().accept(msg, buf);
                return buf.toByteArray();
            }
        }
        throw new IllegalArgumentException("Unregistered message " + msg.getClass().getName());
    }

    private void deliver(byte[] bytes, ServerPlayer sender) {
        FriendlyByteBuf buf = new FriendlyByteBuf(bytes);
        int index = buf.readInt();
        for (Codec<?> c : codecs) {
            if (c.index() == index) {
                handle(c, buf, new NetworkEvent.Context(sender));
                return;
            }
        }
        throw new IllegalArgumentException("Unknown message index " + index);
    }

    private static <M> void handle(Codec<M> c, FriendlyByteBuf buf, NetworkEvent.Context ctx) {
        c.handler().accept(c.decoder().apply(buf), () -> ctx);
    }
}
