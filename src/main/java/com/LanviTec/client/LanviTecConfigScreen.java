package com.LanviTec.client;

import com.LanviTec.network.LanviTecNetworking;
import com.LanviTec.network.OpenConfigScreenPacket;
import com.LanviTec.network.SaveConfigPacket;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * The AI config screen, filled from an OpenConfigScreenPacket. Save sends every value back in a
 * SaveConfigPacket; the server checks the permission and clamps the numbers.
 */
public class LanviTecConfigScreen extends Screen {
    /**
     * One field per entry, in this order: the three text fields first, then the numbers in
     * packet order.
     */
    private static final String[] LABELS = {"API Url", "API Key", "Model", "Chat Cooldown",
            "Chat History Size", "Context Max Chars", "Memory Count", "Perception Count",
            "Favorability Start", "Peace Threshold", "Max Change"};
    private static final String[] SWITCHES = {"AI Enabled", "Mock Mode", "Favorability Enabled"};

    private final String[] opened;
    private final boolean[] switches;
    private final EditBox[] fields = new EditBox[LABELS.length];

    public LanviTecConfigScreen(OpenConfigScreenPacket msg) {
        super(Component.m_237113_("Spore AI 配置"));
        // The key arrives empty: the server keeps it and a blank submission leaves it unchanged.
        opened = new String[]{msg.getApiUrl(), msg.getApiKey(), msg.getModel(),
                String.valueOf(msg.getChatCooldownTicks()), String.valueOf(msg.getChatHistorySize()),
                String.valueOf(msg.getContextMaxChars()), String.valueOf(msg.getMemoryCount()),
                String.valueOf(msg.getPerceptionCount()), String.valueOf(msg.getFavorabilityStart()),
                String.valueOf(msg.getFavorabilityPeaceThreshold()), String.valueOf(msg.getFavorabilityMaxChange())};
        switches = new boolean[]{msg.isEnabled(), msg.isMockMode(), msg.isFavorabilityEnabled()};
    }

    @Override
    protected void m_7856_() {
        // Three columns: the fields in rows of three, then the switches, then Save and Cancel.
        for (int i = 0; i < fields.length; i++) {
            fields[i] = m_142416_(new EditBox(f_96547_, x(i), y(i) + 10, columnWidth() - 6, 16,
                    Component.m_237113_(LABELS[i])));
            // URL, key and model get more than the default 32 characters; set before the value.
            if (i < 3) fields[i].m_94199_(512);
            fields[i].m_94144_(opened[i]);
        }
        for (int i = 0; i < SWITCHES.length; i++) {
            int s = i;
            m_142416_(Button.m_253074_(switchText(s), button -> {
                switches[s] = !switches[s];
                button.m_93666_(switchText(s));
            }).m_252987_(x(i), y(12), columnWidth() - 6, 20).m_253136_());
        }
        m_142416_(Button.m_253074_(Component.m_237113_("保存"), button -> save())
                .m_252987_(f_96543_ / 2 - 105, y(15), 100, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("取消"), button -> m_7379_())
                .m_252987_(f_96543_ / 2 + 5, y(15), 100, 20).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        graphics.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 10, 0xFFFFFF);
        for (int i = 0; i < LABELS.length; i++) {
            graphics.m_280488_(f_96547_, LABELS[i], x(i), y(i), 0xA0A0A0);
        }
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    private void save() {
        LanviTecNetworking.CHANNEL.sendToServer(new SaveConfigPacket(
                fields[0].m_94155_(), fields[1].m_94155_(), fields[2].m_94155_(), switches[0], switches[1],
                number(3), number(4), number(5), number(6), number(7),
                switches[2], number(8), number(9), number(10)));
        m_7379_();
    }

    /**
     * A field that does not hold a whole number sends the value the screen opened with.
     */
    private int number(int i) {
        try {
            return Integer.parseInt(fields[i].m_94155_().trim());
        } catch (NumberFormatException e) {
            return Integer.parseInt(opened[i]);
        }
    }

    private Component switchText(int s) {
        return Component.m_237113_(SWITCHES[s] + ": " + (switches[s] ? "开" : "关"));
    }

    private int columnWidth() {
        return (f_96543_ - 20) / 3;
    }

    private int x(int i) {
        return 10 + (i % 3) * columnWidth();
    }

    private int y(int i) {
        return 30 + (i / 3) * 30;
    }
}
