// Stand-in for Minecraft's ResourceKey (stubs/): a typed key named by a ResourceLocation.
package net.minecraft.resources;

public class ResourceKey<T> {
    private final ResourceLocation location;

    /** Host-internal. */
    public ResourceKey(ResourceLocation location) { this.location = location; }

    /** location */
    public ResourceLocation m_135782_() { return location; }

    @Override
    public boolean equals(Object o) { return o instanceof ResourceKey<?> k && k.location.equals(location); }

    @Override
    public int hashCode() { return location.hashCode(); }
}
