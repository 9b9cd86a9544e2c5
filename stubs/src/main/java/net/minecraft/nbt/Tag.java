// Stand-in for Minecraft's Tag (stubs/): an NBT value with its type id.
package net.minecraft.nbt;

public interface Tag {
    /** Host-internal: 1 byte, 3 int, 8 string, 9 list, 10 compound, 11 int array. */
    byte id();
}
