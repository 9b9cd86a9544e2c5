// Stand-in for Minecraft's CommandSourceStack (stubs/): a player running a command; replies are shown
// to that player as chat.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final ServerPlayer player;

    /** The server is not kept: nothing LanviTec calls reads it. */
    public CommandSourceStack(ServerPlayer player, MinecraftServer server) {
        this.player = player;
    }

    public boolean m_6761_(int level) { return player.m_20310_(level); }

    public ServerPlayer m_81375_() throws CommandSyntaxException {
        return player;
    }

    public void m_288197_(Supplier<Component> message, boolean broadcastToAdmins) {
        player.show("chat", message.get().getString());
    }

    public void m_81352_(Component message) {
        player.show("chat", message.getString());
    }
}
