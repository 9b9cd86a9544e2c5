/*
 * Registers /lanvitec config for sources at permission level 2. It reads each value from
 * LanviTecConfig.SERVER when the command runs and passes them to sendOpenConfigScreen, which opens
 * the config screen on the caller's client. The arguments are positional, so their order must
 * match that method's parameters.
 */
package com.LanviTec.event;

import com.LanviTec.config.LanviTecConfig;
import com.LanviTec.network.LanviTecNetworking;

import net.minecraft.commands.Commands;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * /lanvitec config：向执行者发送当前配置，打开客户端配置界面。
 */
@Mod.EventBusSubscriber(modid = "lanvitec", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ConfigCommandListener {

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // Level 2, the same level SaveConfigPacket checks before writing anything.
        event.getDispatcher().register(Commands.m_82127_("lanvitec")
                .then(Commands.m_82127_("config")
                        .requires(source -> source.m_6761_(2))
                        .executes(context -> {
                            // The values are read on each run, so the screen always shows the
                            // current config, including changes saved since startup.
                            LanviTecConfig.Server c = LanviTecConfig.SERVER;
                            // The API key stays on the server: the screen opens with it empty.
                            LanviTecNetworking.sendOpenConfigScreen(context.getSource().m_81375_(),
                                    c.ai_api_url.get(), "", c.ai_model.get(),
                                    c.ai_enabled.get(), c.ai_mock_mode.get(),
                                    c.ai_chat_cooldown_ticks.get(), c.ai_chat_history_size.get(),
                                    c.ai_context_max_chars.get(), c.ai_memory_count.get(),
                                    c.ai_perception_count.get(), c.ai_favorability_enabled.get(),
                                    c.ai_favorability_start.get(), c.ai_favorability_peace_threshold.get(),
                                    c.ai_favorability_max_change.get());
                            // Returning 1 reports one success to the command dispatcher.
                            return 1;
                        })));
    }
}
