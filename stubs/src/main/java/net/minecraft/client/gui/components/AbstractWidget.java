// Stand-in for Minecraft's AbstractWidget (stubs/): the base EditBox and Button share. The host
// draws no pixels, so positions and sizes are not kept.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    private Component message;

    protected AbstractWidget(Component message) {
        this.message = message;
    }

    public void m_93666_(Component message) {
        this.message = message;
    }

    /** Host: the widget's message (a button's text, a field's name). */
    public Component getMessage() {
        return message;
    }

    /** Host: draws the widget, which here means putting it on the graphics' widget list. */
    public void render(GuiGraphics graphics) {
        graphics.widgets.add(this);
    }
}
