// Stand-in for Minecraft's EntityType (stubs/): an id and a factory; m_20615_ creates one.
package net.minecraft.world.entity;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = new EntityType<>("minecraft:player", null);
    public static final EntityType<ItemEntity> ITEM = new EntityType<>("minecraft:item",
            (type, level) -> new ItemEntity(level, 0, 0, 0, ItemStack.EMPTY));

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    private final String id;
    private final EntityFactory<T> factory;

    public EntityType(String id, EntityFactory<T> factory) {
        this.id = id;
        this.factory = factory;
    }

    public String id() { return id; }

    /** Null for a type that cannot be made this way (players). */
    public T m_20615_(Level level) {
        return factory == null ? null : factory.create(this, level);
    }
}
