// Stand-in for Minecraft's Attribute (stubs/): a kind of entity attribute.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
}
