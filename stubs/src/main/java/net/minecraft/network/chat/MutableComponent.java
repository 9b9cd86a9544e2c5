// Stand-in for Minecraft's MutableComponent (stubs/): a literal text and its styles.
package net.minecraft.network.chat;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String text;
    private final Set<ChatFormatting> styles = EnumSet.noneOf(ChatFormatting.class);

    MutableComponent(String text) { this.text = text; }

    @Override
    public String getString() { return text; }

    /** Host-internal: the styles applied so far. */
    public Set<ChatFormatting> styles() { return Collections.unmodifiableSet(styles); }

    public MutableComponent m_130940_(ChatFormatting style) {
        styles.add(style);
        return this;
    }

    public MutableComponent m_130944_(ChatFormatting... styles) {
        Collections.addAll(this.styles, styles);
        return this;
    }
}
