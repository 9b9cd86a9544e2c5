// Stand-in for Minecraft's EntityDataAccessor (stubs/): the key of one synched entity value.
package net.minecraft.network.syncher;

public class EntityDataAccessor<T> {
    final int id;

    public EntityDataAccessor(int id) { this.id = id; }
}
