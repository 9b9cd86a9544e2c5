package com.LanviTec.client;

import com.LanviTec.network.OpenConfigScreenPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

/**
 * Client side of the mod's packets. Only reached through DistExecutor on the client dist.
 */
public class ClientPacketHandler {

    /**
     * The last favorability shown; no real value equals the start marker, so the first one always
     * shows.
     */
    private static int lastFavorability = Integer.MIN_VALUE;

    private ClientPacketHandler() {}

    public static void openConfigScreen(OpenConfigScreenPacket msg) {
        Minecraft.m_91087_().m_91152_(new LanviTecConfigScreen(msg));
    }

    public static void showFavorability(int favorability) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        // Shown on the actionbar only when it changes; without a player it waits for the next sync.
        if (player == null || favorability == lastFavorability) return;
        lastFavorability = favorability;
        player.m_5661_(Component.m_237113_("巢穴好感度: " + favorability), true);
    }
}
