// Stand-in for Forge's ClientPlayerNetworkEvent (stubs/): the local player logged in.
package net.minecraftforge.client.event;

import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.eventbus.api.Event;

public class ClientPlayerNetworkEvent extends Event {
    private final LocalPlayer player;

    protected ClientPlayerNetworkEvent(LocalPlayer player) {
        this.player = player;
    }

    public LocalPlayer getPlayer() {
        return player;
    }

    public static class LoggingIn extends ClientPlayerNetworkEvent {
        /**
         * Unlike Forge's LoggingIn, it carries only the player, with no game mode or connection.
         */
        public LoggingIn(LocalPlayer player) {
            super(player);
        }
    }
}
