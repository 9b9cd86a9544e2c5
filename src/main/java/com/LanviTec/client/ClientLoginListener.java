/*
 * As soon as the client player logs in, sends the server an empty RequestFavorabilityPacket. The
 * server answers with a FavorabilityPacket, so the favorability shows without waiting for the
 * periodic sync.
 */
package com.LanviTec.client;

import com.LanviTec.network.LanviTecNetworking;
import com.LanviTec.network.RequestFavorabilityPacket;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 客户端登录：立即请求好感度，不必等待每 5 秒一次的同步。
 */
@Mod.EventBusSubscriber(modid = "lanvitec", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class ClientLoginListener {

    @SubscribeEvent
    public static void onLoggingIn(ClientPlayerNetworkEvent.LoggingIn event) {
        LanviTecNetworking.CHANNEL.sendToServer(new RequestFavorabilityPacket());
    }
}
