// Stand-in for Minecraft's LivingEntity (stubs/): only the members LanviTec calls, plus the host's
// effects, setMainHand, setSleeping, hurt and die. Health starts full; max health is the MAX_HEALTH
// attribute's base value (20 unless a subclass changes it).
package net.minecraft.world.entity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public abstract class LivingEntity extends Entity {
    /** Host: the effects added with m_7292_, oldest first. */
    public final List<MobEffectInstance> effects = new CopyOnWriteArrayList<>();
    private final AttributeInstance maxHealth = new AttributeInstance(Attributes.f_22276_, 20);
    /** NaN until set: the entity is at full health. */
    private float health = Float.NaN;
    private ItemStack mainHand = ItemStack.EMPTY;
    private boolean sleeping;

    public LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
    }

    public AttributeInstance m_21051_(Attribute attribute) {
        return attribute == Attributes.f_22276_ ? maxHealth : null;
    }

    public float m_21233_() { return (float) maxHealth.getValue(); }
    public float m_21223_() { return Float.isNaN(health) ? m_21233_() : health; }
    public void m_21153_(float value) { health = Math.max(0, Math.min(value, m_21233_())); }

    @Override
    public boolean m_6084_() { return super.m_6084_() && m_21223_() > 0; }

    public boolean m_7292_(MobEffectInstance effect) { return effects.add(effect); }

    public ItemStack m_21205_() { return mainHand; }
    public void setMainHand(ItemStack stack) { mainHand = stack; }
    public boolean m_5803_() { return sleeping; }
    public void setSleeping(boolean sleeping) { this.sleeping = sleeping; }

    /** Moves down from (x, y, z) to the first spot standing on a solid block; false if that spot is
     *  not free or there is no ground above the world's bottom. */
    public boolean m_20984_(double x, double y, double z, boolean particles) {
        Level level = m_9236_();
        BlockPos pos = new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
        while (pos.m_123342_() > -64 && !level.m_8055_(pos.m_7495_()).m_280296_()) pos = pos.m_7495_();
        if (!level.m_8055_(pos.m_7495_()).m_280296_() || !level.m_8055_(pos).m_60795_()) return false;
        m_6027_(x, pos.m_123342_(), z);
        return true;
    }

    /** Host: posts LivingHurtEvent, then takes the damage; at 0 health it dies. */
    public boolean hurt(DamageSource source, float amount) {
        if (!m_6084_()) return false;
        MinecraftForge.EVENT_BUS.post(new LivingHurtEvent(this, source, amount));
        m_21153_(m_21223_() - amount);
        if (m_21223_() <= 0) die(source);
        return true;
    }

    /** Host: posts LivingDeathEvent; a player respawns at full health, anything else is removed. */
    public void die(DamageSource source) {
        MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source));
        if (this instanceof Player) m_21153_(m_21233_());
        else remove();
    }
}
