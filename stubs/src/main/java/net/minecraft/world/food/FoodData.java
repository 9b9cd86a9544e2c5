// Stand-in for Minecraft's FoodData (stubs/): a player's food level, full at 20.
package net.minecraft.world.food;

public class FoodData {
    private int foodLevel = 20;

    public int m_38702_() { return foodLevel; }
}
