// Stand-in for Minecraft's NbtIo (stubs/): host-internal, writes and reads a compound as plain binary
// (per entry: type byte, name, payload; a compound ends with type 0).
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

public final class NbtIo {
    private NbtIo() {}

    public static void write(CompoundTag tag, Path file) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(Files.newOutputStream(file)))) {
            // Only the root compound's payload is written, while Minecraft's NbtIo first writes
            // the root's type byte and an empty name.
            writePayload(tag, out);
        }
    }

    public static CompoundTag read(Path file) throws IOException {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(Files.newInputStream(file)))) {
            // A root type byte and name are not expected first, unlike Minecraft's NbtIo.
            return (CompoundTag) readPayload(10, in);
        }
    }

    /**
     * Only six tag types are handled, and any other fails with an IOException, while Minecraft
     * writes every tag type.
     */
    private static void writePayload(Tag tag, DataOutput out) throws IOException {
        if (tag instanceof ByteTag b) out.writeByte(b.value);
        else if (tag instanceof IntTag i) out.writeInt(i.value);
        else if (tag instanceof StringTag s) out.writeUTF(s.value);
        else if (tag instanceof IntArrayTag a) {
            out.writeInt(a.value.length);
            for (int v : a.value) out.writeInt(v);
        } else if (tag instanceof ListTag l) {
            out.writeByte(l.elementType());
            out.writeInt(l.size());
            for (Tag t : l) writePayload(t, out);
        } else if (tag instanceof CompoundTag c) {
            for (Map.Entry<String, Tag> e : c.tags.entrySet()) {
                out.writeByte(e.getValue().id());
                out.writeUTF(e.getKey());
                writePayload(e.getValue(), out);
            }
            out.writeByte(0);
        } else throw new IOException("Unknown tag " + tag);
    }

    private static Tag readPayload(int id, DataInput in) throws IOException {
        switch (id) {
            case 1: return new ByteTag(in.readByte());
            case 3: return new IntTag(in.readInt());
            case 8: return StringTag.m_129297_(in.readUTF());
            case 9: {
                int type = in.readByte(), n = in.readInt();
                ListTag l = new ListTag();
                for (int i = 0; i < n; i++) l.add(readPayload(type, in));
                return l;
            }
            case 10: {
                CompoundTag c = new CompoundTag();
                for (int type; (type = in.readByte()) != 0; ) c.tags.put(in.readUTF(), readPayload(type, in));
                return c;
            }
            case 11: {
                int[] a = new int[in.readInt()];
                for (int i = 0; i < a.length; i++) a[i] = in.readInt();
                return new IntArrayTag(a);
            }
            default: throw new IOException("Unknown tag type " + id);
        }
    }
}
