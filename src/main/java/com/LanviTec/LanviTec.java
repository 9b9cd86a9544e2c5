/*
 * Mod entry point whose constructor registers networking and then binds the common config spec;
 * the mod id and shared logger are static constants that other classes read.
 */
package com.LanviTec;

import com.LanviTec.config.LanviTecConfig;
import com.LanviTec.network.LanviTecNetworking;
import com.mojang.logging.LogUtils;

import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;

import org.slf4j.Logger;

@Mod("lanvitec")
public class LanviTec {
    public static final String MODID = "lanvitec";
    public static final Logger LOGGER = LogUtils.getLogger();

    public LanviTec() {
        LanviTecNetworking.register();
        ModLoadingContext.get().registerConfig(
                ModConfig.Type.COMMON, LanviTecConfig.SERVER_SPEC);
    }
}
