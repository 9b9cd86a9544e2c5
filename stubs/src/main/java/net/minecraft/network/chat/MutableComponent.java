// Stand-in for Minecraft's MutableComponent (stubs/): a literal text. The host shows plain text, so
// styles are taken and dropped.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String text;

    MutableComponent(String text) { this.text = text; }

    @Override
    public String getString() { return text; }

    public MutableComponent m_130940_(ChatFormatting style) { return this; }

    public MutableComponent m_130944_(ChatFormatting... styles) { return this; }
}
