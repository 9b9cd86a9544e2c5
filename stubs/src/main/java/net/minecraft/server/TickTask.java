// Stand-in for Minecraft's TickTask (stubs/): a task the server runs once its tick count reaches tick.
package net.minecraft.server;

public class TickTask {
    final int tick;
    final Runnable runnable;

    public TickTask(int tick, Runnable runnable) {
        this.tick = tick;
        this.runnable = runnable;
    }
}
