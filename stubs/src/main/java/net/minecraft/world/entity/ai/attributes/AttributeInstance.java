// Stand-in for Minecraft's AttributeInstance (stubs/): one entity's value of an attribute (no modifiers).
package net.minecraft.world.entity.ai.attributes;

public class AttributeInstance {
    private double baseValue;

    /** Host-internal. */
    public AttributeInstance(Attribute attribute, double baseValue) { this.baseValue = baseValue; }

    /** getBaseValue */
    public double m_22115_() { return baseValue; }

    /** setBaseValue */
    public void m_22100_(double value) { baseValue = value; }

    /** Host-internal: the value in effect. */
    public double getValue() { return baseValue; }
}
