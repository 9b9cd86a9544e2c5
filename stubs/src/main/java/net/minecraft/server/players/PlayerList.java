// Stand-in for Minecraft's PlayerList (stubs/): the players on the server, in joining order.
package net.minecraft.server.players;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new CopyOnWriteArrayList<>();

    /** The live list: the server adds joining players to it. */
    public List<ServerPlayer> m_11314_() { return players; }

    /** Player names ignore case, as in the game; null if nobody has that name. */
    public ServerPlayer m_11255_(String name) {
        for (ServerPlayer p : players) if (p.m_7755_().getString().equalsIgnoreCase(name)) return p;
        return null;
    }
}
