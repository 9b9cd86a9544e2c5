// Stand-in for Minecraft's ClientboundSetTitleTextPacket (stubs/): the title line shown to a player.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

public class ClientboundSetTitleTextPacket implements Packet<Object> {
    private final Component text;

    public ClientboundSetTitleTextPacket(Component text) { this.text = text; }

    /** Host-internal. */
    public Component getText() { return text; }
}
