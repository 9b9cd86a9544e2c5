// Stand-in for Minecraft's MobSpawnType (stubs/): only the reason LanviTec uses.
package net.minecraft.world.entity;

public enum MobSpawnType {
    SPAWNER
}
