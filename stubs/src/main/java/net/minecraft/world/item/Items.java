// Stand-in for Minecraft's Items (stubs/): only the items LanviTec uses.
package net.minecraft.world.item;

public class Items {
    /** WRITTEN_BOOK */
    public static final Item f_42615_ = new Item("Written Book", 0);
}
