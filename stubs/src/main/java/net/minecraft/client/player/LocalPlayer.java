// Stand-in for Minecraft's LocalPlayer (stubs/): the client's copy of a server player, with the same
// name, UUID and level, not added to the level.
package net.minecraft.client.player;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public LocalPlayer(ServerPlayer linked) {
        super(linked.m_9236_(), linked.m_7755_().getString(), linked.m_20148_());
    }
}
