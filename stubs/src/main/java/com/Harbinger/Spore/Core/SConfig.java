// Stand-in for Spore's server config (stubs/): plain values a test may read and change.
package com.Harbinger.Spore.Core;

import java.util.List;

/**
 * One static SERVER is shared process-wide, so a Value's set shows in every later get.
 */
public class SConfig {
    public static Server SERVER = new Server();

    public static class Server {
        public final Value<List<String>> proto_summonable_troops =
                new Value<>(List.of("spore:mound", "spore:verwa", "spore:vigil"));
        public final Value<Boolean> proto_raid = new Value<>(true);
        public final Value<Integer> proto_raid_chance = new Value<>(25);
        public final Value<Integer> proto_range = new Value<>(64);
        public final Value<List<String>> proto_sapient_target =
                new Value<>(List.of("minecraft:villager", "minecraft:pillager", "minecraft:vindicator"));
    }

    public static class Value<T> {
        private T value;

        Value(T value) { this.value = value; }

        public T get() { return value; }

        public void set(T value) { this.value = value; }
    }
}
