// Stand-in for Minecraft's Direction (stubs/): the horizontal directions LanviTec reads.
package net.minecraft.core;

public enum Direction {
    SOUTH("south"), WEST("west"), NORTH("north"), EAST("east");

    private final String name;

    Direction(String name) { this.name = name; }

    /** fromYRot: yaw 0 faces south, 90 west, 180 north, 270 east. */
    public static Direction m_122364_(double yaw) {
        return values()[Math.floorMod((int) Math.floor(yaw / 90.0 + 0.5), 4)];
    }

    public String m_122433_() { return name; }
}
