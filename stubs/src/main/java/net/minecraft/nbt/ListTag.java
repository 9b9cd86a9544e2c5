// Stand-in for Minecraft's ListTag (stubs/): a list of tags that all have one type.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();

    public byte id() { return 9; }

    /** The id of the elements' type, 0 while empty. */
    byte elementType() { return list.isEmpty() ? 0 : list.get(0).id(); }

    @Override
    public Tag get(int i) { return list.get(i); }

    @Override
    public int size() { return list.size(); }

    @Override
    public void add(int i, Tag tag) {
        if (!list.isEmpty() && tag.id() != elementType())
            throw new UnsupportedOperationException("Trying to add tag of type " + tag.id() + " to list of type " + elementType());
        list.add(i, tag);
    }

    public CompoundTag m_128728_(int i) {
        return i >= 0 && i < size() && list.get(i) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public String m_128778_(int i) {
        return i >= 0 && i < size() && list.get(i) instanceof StringTag s ? s.value : "";
    }
}
