// Stand-in for Minecraft's Player (stubs/): only the members LanviTec calls, plus the host's shown
// and show, which record and print what the player is shown.
package net.minecraft.world.entity.player;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    /** Host: everything shown to the player, as "kind: text" (chat, actionbar, title, subtitle, screen). */
    public final List<String> shown = new CopyOnWriteArrayList<>();
    private final String name;
    private final FoodData foodData = new FoodData();

    public Player(Level level, String name, UUID uuid) {
        super(EntityType.PLAYER, level);
        this.name = name;
        setUUID(uuid);
    }

    public void show(String kind, String text) {
        shown.add(kind + ": " + text);
        System.out.println("[" + name + "] " + kind + ": " + text);
    }

    @Override
    public Component m_7755_() { return Component.m_237113_(name); }

    @Override
    public String m_20078_() { return null; }

    public FoodData m_36324_() { return foodData; }

    public void m_5661_(Component message, boolean actionBar) {
        show(actionBar ? "actionbar" : "chat", message.getString());
    }
}
