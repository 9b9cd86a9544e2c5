/*
 * Calls HiveMemoryData.clearAll both while the server is stopping and again once it has stopped.
 * TerrorListener calls HiveMemoryData.get as each server level loads.
 */
package com.LanviTec.event;

import com.LanviTec.ai.HiveMemoryData;

import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 服务器生命周期监听 — 处理服务器停止时的清理。
 */
@Mod.EventBusSubscriber(modid = "lanvitec", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ServerLifecycleListener {

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        HiveMemoryData.clearAll();
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        HiveMemoryData.clearAll();
    }
}
