// Stand-in for Minecraft's ItemStack (stubs/): an item with its tag; damage is the tag's "Damage".
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;

public class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null);

    private final Item item;
    private CompoundTag tag;

    public ItemStack(Item item) { this.item = item; }

    /** isEmpty */
    public boolean m_41619_() { return item == null; }

    /** getHoverName: a written book's "title", else the item's name. */
    public Component m_41786_() {
        if (item == Items.f_42615_ && tag != null && !tag.getString("title").isEmpty())
            return Component.m_237113_(tag.getString("title"));
        return Component.m_237113_(item == null ? "Air" : item.name);
    }

    /** getMaxDamage */
    public int m_41776_() { return item == null ? 0 : item.maxDamage; }

    /** getDamageValue */
    public int m_41773_() { return tag == null ? 0 : tag.m_128451_("Damage"); }

    /** getOrCreateTag */
    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }
}
