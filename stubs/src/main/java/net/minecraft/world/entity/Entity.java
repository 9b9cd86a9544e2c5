// Stand-in for Minecraft's Entity (stubs/): only the members LanviTec calls, plus the host's setUUID,
// remove and tick. A 0.6 x 1.8 box standing on its position.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger IDS = new AtomicInteger();

    private final EntityType<?> type;
    private final Level level;
    private final int id = IDS.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    private final CompoundTag persistentData = new CompoundTag();
    private final SynchedEntityData entityData = new SynchedEntityData();
    private final RandomSource random = RandomSource.m_216327_();
    private volatile boolean removed;
    private double x, y, z;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public UUID m_20148_() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public int m_19879_() { return id; }
    public Level m_9236_() { return level; }
    public CompoundTag getPersistentData() { return persistentData; }
    public SynchedEntityData m_20088_() { return entityData; }
    public RandomSource m_217043_() { return random; }

    public Component m_7755_() { return Component.m_237113_(type.id()); }
    public String m_20078_() { return type.id(); }

    public boolean m_213877_() { return removed; }
    public boolean m_6084_() { return !removed; }
    /** Host: marks it removed; its level drops it at its next tick. */
    public void remove() { removed = true; }
    /** Host: called by the level each tick. */
    public void tick() {}

    public void m_6027_(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public void m_6021_(double x, double y, double z) { m_6027_(x, y, z); }
    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public int m_146904_() { return (int) Math.floor(y); }
    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    public BlockPos m_20183_() { return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }
    public BlockPos m_20097_() { return new BlockPos((int) Math.floor(x), (int) Math.floor(y - 0.2), (int) Math.floor(z)); }
    public AABB m_20191_() { return new AABB(x - 0.3, y, z - 0.3, x + 0.3, y + 1.8, z + 0.3); }

    /** Entities here move only when teleported, and face south (+z, yaw 0). */
    public Vec3 m_20184_() { return new Vec3(0, 0, 0); }
    public float m_146908_() { return 0; }
    public Vec3 m_20154_() { return new Vec3(0, 0, 1); }

    public double m_20280_(Entity other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }
    public float m_20270_(Entity other) { return (float) Math.sqrt(m_20280_(other)); }

    /** Drops the stack as an item entity at this entity; null for an empty stack or a client level. */
    public ItemEntity m_19983_(ItemStack stack) {
        if (stack.m_41619_() || level.f_46443_) return null;
        ItemEntity item = new ItemEntity(level, x, y, z, stack);
        level.m_7967_(item);
        return item;
    }
}
