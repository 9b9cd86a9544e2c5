// Stand-in for Minecraft's Item (stubs/): a kind of item with a name and a durability.
package net.minecraft.world.item;

public class Item {
    final String name;
    final int maxDamage;

    /** Host-internal: maxDamage 0 means the item does not wear. */
    public Item(String name, int maxDamage) {
        this.name = name;
        this.maxDamage = maxDamage;
    }
}
