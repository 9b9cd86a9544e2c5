// Stand-in for Minecraft's DifficultyInstance (stubs/): the local difficulty, passed through unread.
package net.minecraft.world;

public class DifficultyInstance {
}
