// Stand-in for Minecraft's EntitySelector (stubs/): the stand-in host has no creative or spectator
// players, so every entity passes f_20406_.
package net.minecraft.world.entity;

import java.util.function.Predicate;

public final class EntitySelector {
    public static final Predicate<Entity> f_20406_ = entity -> true;

    private EntitySelector() {}
}
