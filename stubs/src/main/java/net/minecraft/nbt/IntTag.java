// Stand-in for Minecraft's IntTag (stubs/): holds what CompoundTag.putInt stores.
package net.minecraft.nbt;

public final class IntTag implements Tag {
    final int value;

    IntTag(int value) { this.value = value; }

    public byte id() { return 3; }

    @Override
    public String toString() { return String.valueOf(value); }
}
