// Stand-in for Minecraft's IntArrayTag (stubs/): holds what CompoundTag.putUUID stores.
package net.minecraft.nbt;

public final class IntArrayTag implements Tag {
    final int[] value;

    IntArrayTag(int[] value) { this.value = value; }

    public byte id() { return 11; }

    @Override
    public String toString() { return java.util.Arrays.toString(value); }
}
