// Stand-in for Minecraft's FriendlyByteBuf (stubs/): a growable byte buffer that really writes and reads back.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class FriendlyByteBuf {
    private byte[] data;
    private int size, read;

    public FriendlyByteBuf() { data = new byte[64]; }

    /** Host-internal: a buffer to read the given bytes from. */
    public FriendlyByteBuf(byte[] bytes) {
        data = bytes.clone();
        size = bytes.length;
    }

    /** Host-internal: the bytes written so far. */
    public byte[] toByteArray() { return Arrays.copyOf(data, size); }

    private void put(int b) {
        if (size == data.length) data = Arrays.copyOf(data, size * 2 + 1);
        data[size++] = (byte) b;
    }

    private int get() {
        if (read >= size) throw new IndexOutOfBoundsException("Read past the end of the buffer (" + size + " bytes)");
        return data[read++] & 0xFF;
    }

    public FriendlyByteBuf writeBoolean(boolean v) {
        put(v ? 1 : 0);
        return this;
    }

    public boolean readBoolean() { return get() != 0; }

    public FriendlyByteBuf writeInt(int v) {
        for (int s = 24; s >= 0; s -= 8) put(v >>> s);
        return this;
    }

    public int readInt() { return get() << 24 | get() << 16 | get() << 8 | get(); }

    /** writeUtf: the UTF-8 length as a VarInt, then the bytes. */
    public FriendlyByteBuf m_130070_(String s) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        int n = b.length;
        for (; (n & ~0x7F) != 0; n >>>= 7) put(n & 0x7F | 0x80);
        put(n);
        for (byte x : b) put(x);
        return this;
    }

    public String m_130277_() {
        int n = 0;
        for (int shift = 0, b; ; shift += 7) {
            b = get();
            n |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) break;
            if (shift >= 28) throw new IllegalStateException("VarInt too big");
        }
        if (n > size - read) throw new IndexOutOfBoundsException("String of " + n + " bytes past the end of the buffer");
        String s = new String(data, read, n, StandardCharsets.UTF_8);
        read += n;
        return s;
    }
}
