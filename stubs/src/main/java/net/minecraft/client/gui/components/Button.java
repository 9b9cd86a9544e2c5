// Stand-in for Minecraft's Button (stubs/): only the members LanviTec calls.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget {
    public interface OnPress {
        void onPress(Button button);
    }

    private final OnPress onPress;

    private Button(Component message, OnPress onPress) {
        super(message);
        this.onPress = onPress;
    }

    public static Builder m_253074_(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    public void m_5691_() {
        onPress.onPress(this);
    }

    @Override
    public String toString() {
        return "button " + getMessage().getString();
    }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;

        private Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        // The host draws no pixels, so the bounds are not kept.
        public Builder m_252987_(int x, int y, int width, int height) {
            return this;
        }

        public Button m_253136_() {
            // The built button keeps only the message and the action, while Minecraft's builder
            // also applies the bounds, a tooltip and narration.
            return new Button(message, onPress);
        }
    }
}
