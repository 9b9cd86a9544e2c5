// Stand-in for Minecraft's EditBox (stubs/): a text field that keeps at most its max length (32
// unless set), cutting longer text.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private String value = "";
    private int maxLength = 32;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(message);
    }

    public void m_94144_(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    public String m_94155_() {
        return value;
    }

    public void m_94199_(int length) {
        maxLength = length;
        m_94144_(value);
    }

    @Override
    public String toString() {
        return "field " + getMessage().getString() + ": " + value;
    }
}
