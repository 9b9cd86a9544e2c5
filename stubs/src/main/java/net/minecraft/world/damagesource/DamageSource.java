// Stand-in for Minecraft's DamageSource (stubs/): what hurt an entity, and who.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final String msgId;
    private final Entity attacker;

    /** Host-internal: attacker may be null. */
    public DamageSource(String msgId, Entity attacker) {
        this.msgId = msgId;
        this.attacker = attacker;
    }

    /** getMsgId, e.g. "fall", "mob" */
    public String m_19385_() { return msgId; }

    /** getEntity: the attacker or null */
    public Entity m_7639_() { return attacker; }
}
