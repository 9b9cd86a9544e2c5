// Stand-in for Minecraft's client (stubs/): only the members LanviTec calls, plus the host's login,
// serverPlayer, screen and describe. One client lives in the server's process.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.MinecraftForge;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public LocalPlayer f_91074_;
    public final Font f_91062_ = new Font();
    private ServerPlayer serverPlayer;
    private Screen screen;

    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    /** Opens the screen (its init runs on a 320x240 window) and shows its title; null closes. */
    public void m_91152_(Screen next) {
        screen = next;
        if (next == null) return;
        next.init(this, 320, 240);
        if (f_91074_ != null) f_91074_.show("screen", next.f_96539_.getString());
    }

    /** Host: the given server player becomes this client's player. */
    public void login(ServerPlayer player) {
        serverPlayer = player;
        f_91074_ = new LocalPlayer(player);
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(f_91074_));
    }

    public ServerPlayer serverPlayer() {
        return serverPlayer;
    }

    public Screen screen() {
        return screen;
    }

    /** Host: renders the open screen and lists its title, the labels drawn and its numbered widgets
     *  (numbers are indexes into {@code screen().widgets()}). */
    public String describe() {
        if (screen == null) return "(no screen)";
        GuiGraphics g = new GuiGraphics();
        screen.m_88315_(g, 0, 0, 0);
        StringBuilder out = new StringBuilder("== " + screen.f_96539_.getString() + " ==");
        for (String text : g.texts) out.append("\n  ").append(text);
        for (int i = 0; i < g.widgets.size(); i++) out.append("\n  [").append(i).append("] ").append(g.widgets.get(i));
        return out.toString();
    }
}
