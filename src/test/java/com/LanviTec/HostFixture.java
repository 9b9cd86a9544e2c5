package com.LanviTec;

import com.Harbinger.Spore.Sentities.Organoids.Proto;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The stand-in host as the tests use it: the mods loaded once per JVM (surefire forks one per test
 * class) with their config in a temporary game folder, a started server with its flat overworld,
 * and Steve, an operator and the local client's player, at (100, 64, 100). One server runs at a
 * time, as in the game: a new one stops the last. The server ticks only when a test calls tick.
 */
public final class HostFixture {
    public static final Path GAME_DIR = tempDir();

    private static HostFixture running;

    public final MinecraftServer server;
    public final ServerLevel level;
    public final ServerPlayer steve;

    /** A server on a new world. */
    public HostFixture() {
        this(tempDir());
    }

    /** A server on the given game folder, e.g. the same world again after a stop. */
    public HostFixture(Path gameDir) {
        ModLoader.loadMods(GAME_DIR, Dist.CLIENT);
        if (running != null) running.server.stop();
        running = this;
        server = new MinecraftServer(gameDir, true);
        server.start();
        level = server.m_129783_();
        steve = server.addPlayer("Steve", true);
        steve.m_6021_(100, 64, 100);
    }

    /** Creates an entity of the registered type at (x, 64, z) and adds it to the level. */
    @SuppressWarnings("unchecked")
    public <T extends Entity> T spawn(String id, double x, double z) {
        T e = (T) ForgeRegistries.ENTITY_TYPES.getValue(ResourceLocation.m_135820_(id)).m_20615_(level);
        e.m_6027_(x, 64, z);
        level.m_7967_(e);
        return e;
    }

    /**
     * A Proto at (120, 64, 100) whose entity id gives the given mock reply: HiveChatResponse.mock and
     * HiveDirective.mock answer by the id modulo 3.
     */
    public Proto proto(int mockCase) {
        while (true) {
            Proto p = (Proto) ForgeRegistries.ENTITY_TYPES.getValue(ResourceLocation.m_135820_("spore:proto")).m_20615_(level);
            if (Math.floorMod(p.m_19879_(), 3) != mockCase) continue;
            p.m_6027_(120, 64, 100);
            level.m_7967_(p);
            return p;
        }
    }

    public void tick(int n) {
        server.runTicks(n);
    }

    /** The texts of what the player was shown as this kind: chat, actionbar, title, subtitle. */
    public static List<String> shown(Player player, String kind) {
        return player.shown.stream().filter(s -> s.startsWith(kind + ": "))
                .map(s -> s.substring(kind.length() + 2)).toList();
    }

    private static Path tempDir() {
        try {
            return Files.createTempDirectory("lanvitec-game");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
