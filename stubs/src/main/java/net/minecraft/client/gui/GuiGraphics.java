// Stand-in for Minecraft's GuiGraphics (stubs/): records what is drawn, so the host can list a screen.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public class GuiGraphics {
    /** Host: the texts drawn, in order, and the widgets drawn, in order. */
    public final List<String> texts = new ArrayList<>();
    public final List<AbstractWidget> widgets = new ArrayList<>();

    public void m_280488_(Font font, String text, int x, int y, int color) {
        texts.add(text);
    }

    public void m_280653_(Font font, Component text, int x, int y, int color) {
        texts.add(text.getString());
    }
}
