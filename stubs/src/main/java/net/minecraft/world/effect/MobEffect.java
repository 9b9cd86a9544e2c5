// Stand-in for Minecraft's MobEffect (stubs/): a plain effect kind, named by its registry id.
package net.minecraft.world.effect;

public class MobEffect {
}
