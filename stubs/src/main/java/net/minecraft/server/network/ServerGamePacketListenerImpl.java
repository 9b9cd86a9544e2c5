// Stand-in for Minecraft's ServerGamePacketListenerImpl (stubs/): shows title and subtitle packets to
// its player; other packets are ignored.
package net.minecraft.server.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    private final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    public void m_9829_(Packet<?> packet) {
        if (packet instanceof ClientboundSetTitleTextPacket title) player.show("title", title.getText().getString());
        else if (packet instanceof ClientboundSetSubtitleTextPacket subtitle) player.show("subtitle", subtitle.getText().getString());
    }
}
