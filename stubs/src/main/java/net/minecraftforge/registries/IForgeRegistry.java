// Stand-in for Forge's registry (stubs/): a plain class here, mapping ids to game objects.
package net.minecraftforge.registries;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

public class IForgeRegistry<T> {
    private final Map<String, T> entries = new ConcurrentHashMap<>();

    /** Null when nothing is registered under that id. */
    public T getValue(ResourceLocation id) {
        return entries.get(id.toString());
    }

    /** Host-internal: adds an entry; an id can be registered once. */
    public <V extends T> RegistryObject<V> register(ResourceLocation id, V value) {
        if (entries.putIfAbsent(id.toString(), value) != null) throw new IllegalStateException("Duplicate registration of " + id);
        return new RegistryObject<>(value);
    }
}
