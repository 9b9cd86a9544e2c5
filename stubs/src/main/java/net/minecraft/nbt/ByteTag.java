// Stand-in for Minecraft's ByteTag (stubs/): holds what CompoundTag.putBoolean stores.
package net.minecraft.nbt;

public final class ByteTag implements Tag {
    final byte value;

    ByteTag(byte value) { this.value = value; }

    public byte id() { return 1; }

    @Override
    public String toString() { return value + "b"; }
}
