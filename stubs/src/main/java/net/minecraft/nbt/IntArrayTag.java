// Stand-in for Minecraft's IntArrayTag (stubs/): holds what CompoundTag.putUUID stores.
package net.minecraft.nbt;

import java.util.Arrays;

public final class IntArrayTag implements Tag {
    final int[] value;

    IntArrayTag(int[] value) { this.value = value; }

    public byte id() { return 11; }

    @Override
    public String toString() { return Arrays.toString(value); }
}
