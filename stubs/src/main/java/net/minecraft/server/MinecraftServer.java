// Stand-in for Minecraft's MinecraftServer (stubs/): only the members LanviTec calls, plus the host's
// start, tickServer, runTicks, startTicking, stop, addPlayer, chat, runCommand and storage. One flat overworld; a game folder with config/ and world/.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.locks.LockSupport;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;

public class MinecraftServer {
    private final boolean withClient;
    private final DimensionDataStorage storage;
    private final ServerLevel overworld;
    private final List<ServerLevel> levels;
    private final PlayerList playerList = new PlayerList();
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    /** Queued execute tasks (tick 0) and TickTasks, in the order they came. */
    private final List<TickTask> tasks = new ArrayList<>();
    private volatile int tickCount;
    /** The ticking thread of startTicking, null before. */
    private volatile Thread tickThread;
    private volatile boolean running;
    private boolean stopped;

    public MinecraftServer(Path gameDir, boolean withClient) {
        this.withClient = withClient;
        try {
            Files.createDirectories(gameDir.resolve("config"));
            Files.createDirectories(gameDir.resolve("world").resolve("data"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        storage = new DimensionDataStorage(gameDir.resolve("world").resolve("data"));
        overworld = new ServerLevel(this, Level.f_46428_);
        levels = List.of(overworld);
    }

    public int m_129921_() { return tickCount; }
    public Iterable<ServerLevel> m_129785_() { return levels; }
    public ServerLevel m_129783_() { return overworld; }
    public PlayerList m_6846_() { return playerList; }
    public DimensionDataStorage storage() { return storage; }

    /** Runs the task on the server thread at the next tick; any thread may call it. */
    public void execute(Runnable task) { m_6937_(new TickTask(0, task)); }

    /** Runs the task at the tick it names (or the next tick, if that has passed). */
    public void m_6937_(TickTask task) {
        synchronized (tasks) { tasks.add(task); }
    }

    public void start() {
        for (ServerLevel level : levels) MinecraftForge.EVENT_BUS.post(new LevelEvent.Load(level));
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
    }

    /** One tick: the tick count advances, due tasks run, then ServerTickEvent START, the levels (game
     *  time advances there), PlayerTickEvent START and END per player, ServerTickEvent END. */
    public void tickServer() {
        tickCount++;
        List<TickTask> due = new ArrayList<>();
        synchronized (tasks) {
            tasks.removeIf(t -> t.tick <= tickCount && due.add(t));
        }
        for (TickTask t : due) t.runnable.run();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        for (ServerLevel level : levels) level.tick();
        for (ServerPlayer p : playerList.m_11314_()) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, p));
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, p));
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }

    public void runTicks(int n) {
        for (int i = 0; i < n; i++) tickServer();
    }

    /** Ticks on a server thread of its own, 20 times a second, until stop(); the stop sequence then
     *  runs on that thread. An exception in a tick ends the loop the same way. */
    public void startTicking() {
        running = true;
        Thread thread = new Thread(() -> {
            try {
                long next = System.nanoTime();
                while (running) {
                    tickServer();
                    next += 50_000_000L;
                    LockSupport.parkNanos(next - System.nanoTime());
                }
            } finally {
                halt();
            }
        }, "Server thread");
        tickThread = thread;
        thread.start();
    }

    /** Stops the server: ServerStoppingEvent, the dirty saved data written, the levels unloaded,
     *  ServerStoppedEvent. With a server thread, that thread stops ticking and runs them; a caller
     *  on another thread waits. */
    public void stop() {
        Thread thread = tickThread;
        running = false;
        if (thread == null) {
            halt();
            return;
        }
        if (Thread.currentThread() == thread) return;
        boolean interrupted = false;
        while (thread.isAlive()) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) Thread.currentThread().interrupt();
    }

    private synchronized void halt() {
        if (stopped) return;
        stopped = true;
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(this));
        storage.m_78151_();
        for (ServerLevel level : levels) level.close();
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(this));
    }

    /** The player joins in the overworld at (0.5, 64, 0.5); the first one is the local client's
     *  player when the server has a client. */
    public ServerPlayer addPlayer(String name, boolean op) {
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer player = new ServerPlayer(this, overworld, name, uuid, op ? 4 : 0);
        player.m_6027_(0.5, 64, 0.5);
        boolean first = playerList.m_11314_().isEmpty();
        playerList.m_11314_().add(player);
        overworld.m_7967_(player);
        if (withClient && first) Minecraft.m_91087_().login(player);
        return player;
    }

    /** A line starting with "/" runs as a command; any other posts ServerChatEvent and is shown to
     *  every player as "<name> text". */
    public void chat(ServerPlayer player, String text) {
        if (text.startsWith("/")) {
            runCommand(player, text.substring(1));
            return;
        }
        MinecraftForge.EVENT_BUS.post(new ServerChatEvent(player, text));
        String line = "<" + player.m_7755_().getString() + "> " + text;
        for (ServerPlayer p : playerList.m_11314_()) p.show("chat", line);
    }

    /** Runs the command for the player; a syntax error is shown to the player and gives 0. */
    public int runCommand(ServerPlayer player, String command) {
        try {
            return dispatcher.execute(command, new CommandSourceStack(player, this));
        } catch (CommandSyntaxException e) {
            player.show("chat", e.getMessage());
            return 0;
        }
    }
}
