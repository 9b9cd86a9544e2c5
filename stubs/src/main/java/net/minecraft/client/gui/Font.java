// Stand-in for Minecraft's Font (stubs/): the host draws text only as strings, so it holds nothing.
package net.minecraft.client.gui;

public class Font {
}
