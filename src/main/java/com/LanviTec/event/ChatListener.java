/*
 * Passes each non-blank chat message to HiveBrain.onPlayerChat when both the ai_enabled and
 * ai_chat_enabled server settings are on. The event is never cancelled or edited, so the message
 * still shows as usual.
 */
package com.LanviTec.event;

import com.LanviTec.ai.HiveBrain;
import com.LanviTec.config.LanviTecConfig;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 玩家聊天事件 → AI 回应。
 * 不影响聊天消息本身的正常显示。
 */
@Mod.EventBusSubscriber(modid = "lanvitec", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ChatListener {

    @SubscribeEvent
    public static void onServerChat(ServerChatEvent event) {
        if (!LanviTecConfig.SERVER.ai_enabled.get()) return;
        if (!LanviTecConfig.SERVER.ai_chat_enabled.get()) return;

        ServerPlayer player = event.getPlayer();
        String message = event.getRawText();
        // Null or whitespace-only raw text stops here and never reaches HiveBrain.
        if (message == null || message.isBlank()) return;

        HiveBrain.onPlayerChat(player, message);
    }
}
