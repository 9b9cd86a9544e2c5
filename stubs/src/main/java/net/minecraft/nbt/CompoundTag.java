// Stand-in for Minecraft's CompoundTag (stubs/): only the members LanviTec calls.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class CompoundTag implements Tag {
    final Map<String, Tag> tags = new LinkedHashMap<>();

    public byte id() { return 10; }

    /** Host-internal: the plain text the example's look prints. */
    @Override
    public String toString() { return tags.toString(); }

    public void m_128359_(String key, String value) { tags.put(key, StringTag.m_129297_(value)); }

    public void m_128405_(String key, int value) { tags.put(key, new IntTag(value)); }

    public void m_128379_(String key, boolean value) { tags.put(key, new ByteTag((byte) (value ? 1 : 0))); }

    /** putUUID: stored as four ints, most significant first. */
    public void m_128362_(String key, UUID uuid) {
        long m = uuid.getMostSignificantBits(), l = uuid.getLeastSignificantBits();
        tags.put(key, new IntArrayTag(new int[] {(int) (m >> 32), (int) m, (int) (l >> 32), (int) l}));
    }

    public Tag m_128365_(String key, Tag tag) { return tags.put(key, tag); }

    public int m_128451_(String key) {
        Tag t = tags.get(key);
        return t instanceof IntTag i ? i.value : t instanceof ByteTag b ? b.value : 0;
    }

    /** Host-internal: the string under key, "" if absent or not a string. */
    public String getString(String key) { return tags.get(key) instanceof StringTag s ? s.value : ""; }

    public UUID m_128342_(String key) {
        if (!(tags.get(key) instanceof IntArrayTag a) || a.value.length != 4)
            throw new IllegalArgumentException("No UUID under " + key);
        return new UUID((long) a.value[0] << 32 | a.value[1] & 0xFFFFFFFFL, (long) a.value[2] << 32 | a.value[3] & 0xFFFFFFFFL);
    }

    public boolean m_128441_(String key) { return tags.containsKey(key); }

    public boolean m_128425_(String key, int type) {
        Tag t = tags.get(key);
        return t != null && t.id() == type;
    }

    /** getList: the stored list if it is empty or holds that type, else a new empty one. */
    public ListTag m_128437_(String key, int type) {
        return tags.get(key) instanceof ListTag l && (l.isEmpty() || l.elementType() == type) ? l : new ListTag();
    }

    public CompoundTag m_128469_(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }
}
