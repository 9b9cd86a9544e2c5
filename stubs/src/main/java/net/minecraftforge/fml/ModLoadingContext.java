// Stand-in for Forge's ModLoadingContext (stubs/): the mod being constructed and the configs it registers.
package net.minecraftforge.fml;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    /** Set by ModLoader while it constructs a mod. */
    String modId;
    /** Each registered COMMON spec and the id of the mod that registered it. */
    final Map<ForgeConfigSpec, String> configs = new LinkedHashMap<>();

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        configs.put(spec, modId);
    }
}
