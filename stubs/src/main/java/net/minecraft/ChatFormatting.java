// Stand-in for Minecraft's ChatFormatting (stubs/): only the styles LanviTec uses.
package net.minecraft;

public enum ChatFormatting {
    RED, DARK_RED, GOLD, ITALIC, BOLD
}
