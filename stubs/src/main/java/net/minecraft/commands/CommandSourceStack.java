// Stand-in for Minecraft's CommandSourceStack (stubs/): the player running a command; only the members
// LanviTec calls.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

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
}
