// Stand-in for Minecraft's ServerPlayer (stubs/): only the members LanviTec calls. Operators have
// permission level 4, other players 0.
package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final ServerGamePacketListenerImpl f_8906_ = new ServerGamePacketListenerImpl(this);
    public final MinecraftServer f_8924_;
    private final int permissionLevel;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name, UUID uuid, int permissionLevel) {
        super(level, name, uuid);
        this.f_8924_ = server;
        this.permissionLevel = permissionLevel;
    }

    /**
     * Compares against the level fixed at construction; Minecraft asks the server for the player's
     * op level.
     */
    public boolean m_20310_(int level) { return permissionLevel >= level; }

    public void m_213846_(Component message) { show("chat", message.getString()); }
}
