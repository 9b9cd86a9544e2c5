// Stand-in for Forge's NetworkEvent (stubs/): the context a packet handler gets.
package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    public static class Context {
        private final ServerPlayer sender;

        /** Host-internal: sender is the sending player on the server side, null on the client. */
        public Context(ServerPlayer sender) {
            this.sender = sender;
        }

        /** Everything runs on the server thread here, so the work runs at once. */
        public void enqueueWork(Runnable work) {
            work.run();
        }

        public ServerPlayer getSender() {
            return sender;
        }

        /** Nothing follows from it here: no packet falls through to a default handler. */
        public void setPacketHandled(boolean handled) {
        }
    }
}
