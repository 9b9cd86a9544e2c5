// Stand-in for Minecraft's ResourceLocation (stubs/): a namespaced id such as spore:proto.
package net.minecraft.resources;

public class ResourceLocation {
    private final String namespace, path;

    public ResourceLocation(String namespace, String path) {
        // Bad characters throw IllegalArgumentException here; Minecraft throws its own
        // ResourceLocationException instead.
        if (!valid(namespace, "[a-z0-9_.-]+") || !valid(path, "[a-z0-9_./-]+"))
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in id " + namespace + ":" + path);
        this.namespace = namespace;
        this.path = path;
    }

    private static boolean valid(String s, String regex) { return s != null && s.matches(regex); }

    /** tryParse: null if not valid; no namespace means minecraft. */
    public static ResourceLocation m_135820_(String id) {
        if (id == null) return null;
        int i = id.indexOf(':');
        String ns = i >= 1 ? id.substring(0, i) : "minecraft", path = id.substring(i + 1);
        return valid(ns, "[a-z0-9_.-]+") && valid(path, "[a-z0-9_./-]+") ? new ResourceLocation(ns, path) : null;
    }

    @Override
    public String toString() { return namespace + ":" + path; }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceLocation r && r.namespace.equals(namespace) && r.path.equals(path);
    }

    @Override
    public int hashCode() { return toString().hashCode(); }
}
