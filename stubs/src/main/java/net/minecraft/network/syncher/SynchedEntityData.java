// Stand-in for Minecraft's SynchedEntityData (stubs/): an entity's values, keyed by accessor.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;

public class SynchedEntityData {
    /**
     * Keyed by accessor object, unlike Minecraft, which keys entries by the accessor's int id.
     */
    private final Map<EntityDataAccessor<?>, Object> values = new HashMap<>();

    /** Host-internal. */
    public <T> void define(EntityDataAccessor<T> key, T value) {
        if (values.containsKey(key)) throw new IllegalArgumentException("Data id " + key.id + " is already defined");
        values.put(key, value);
    }

    /** Host-internal. */
    public <T> void set(EntityDataAccessor<T> key, T value) {
        check(key);
        values.put(key, value);
    }

    /** get */
    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> key) {
        check(key);
        return (T) values.get(key);
    }

    private void check(EntityDataAccessor<?> key) {
        if (!values.containsKey(key)) throw new IllegalArgumentException("Data id " + key.id + " is not defined");
    }
}
