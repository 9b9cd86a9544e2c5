// Stand-in for Minecraft's StringTag (stubs/): only the members LanviTec calls.
package net.minecraft.nbt;

import java.util.Objects;

public final class StringTag implements Tag {
    final String value;

    private StringTag(String value) { this.value = Objects.requireNonNull(value); }

    public static StringTag m_129297_(String value) { return new StringTag(value); }

    public byte id() { return 8; }

    @Override
    public String toString() { return '"' + value + '"'; }
}
