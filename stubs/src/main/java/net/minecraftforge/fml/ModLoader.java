// Stand-in for Forge's mod loading (stubs/): finds the mods on the class path, constructs them,
// registers their event subscribers and loads their COMMON configs.
package net.minecraftforge.fml;

import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;

public class ModLoader {
    private static boolean loaded;

    /** Loads every mod once per JVM; later calls do nothing. */
    public static synchronized void loadMods(Path gameDir, Dist dist) {
        if (loaded) return;
        loaded = true;
        FMLEnvironment.dist = dist;
        FMLPaths.gameDir = gameDir;
        List<Class<?>> mods = new ArrayList<>();
        List<Class<?>> subscribers = new ArrayList<>();
        try {
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            // Class path folders, and the jars that hold a mods.toml.
            Set<Path> roots = new LinkedHashSet<>();
            // Forge finds mods in the mod files it locates, such as the jars in the mods folder;
            // this scans the class path folders and the jars that hold a mods.toml.
            for (URL url : Collections.list(cl.getResources(""))) {
                if (url.getProtocol().equals("file")) roots.add(Paths.get(url.toURI()));
            }
            for (URL url : Collections.list(cl.getResources("META-INF/mods.toml"))) {
                String s = url.toString();
                if (s.startsWith("jar:")) roots.add(Paths.get(new URL(s.substring(4, s.indexOf("!/"))).toURI()));
            }
            for (Path root : roots) {
                boolean dir = Files.isDirectory(root);
                try (FileSystem jar = dir ? null : FileSystems.newFileSystem(root)) {
                    Path base = dir ? root : jar.getPath("/");
                    List<Path> files;
                    try (Stream<Path> walk = Files.walk(base)) {
                        files = walk.toList();
                    }
                    for (Path f : files) {
                        String name = base.relativize(f).toString().replace('\\', '/');
                        if (!name.endsWith(".class") || name.endsWith("module-info.class")) continue;
                        Class<?> c;
                        try {
                            c = Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, cl);
                        } catch (LinkageError | ClassNotFoundException e) {
                            continue;
                        }
                        if (c.isAnnotationPresent(Mod.class)) mods.add(c);
                        Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
                        // Forge registers subscribers from each mod's annotation scan data and
                        // routes them by bus; here any annotated class for this side goes on the
                        // one event bus, whatever its modid and bus.
                        if (sub != null && Arrays.asList(sub.value()).contains(dist)) subscribers.add(c);
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot scan the class path for mods", e);
        }
        // Other mods first, so Spore's registries are filled before the add-on is built.
        mods.sort((a, b) -> Boolean.compare(isLanviTec(a), isLanviTec(b)));
        ModLoadingContext ctx = ModLoadingContext.get();
        for (Class<?> c : mods) {
            ctx.modId = c.getAnnotation(Mod.class).value();
            try {
                c.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot construct mod " + ctx.modId, e.getCause() != null ? e.getCause() : e);
            }
        }
        ctx.modId = null;
        for (Class<?> c : subscribers) MinecraftForge.EVENT_BUS.register(c);
        ctx.configs.forEach((spec, modId) -> spec.load(FMLPaths.CONFIGDIR.get().resolve(modId + "-common.toml")));
    }

    private static boolean isLanviTec(Class<?> c) {
        return c.getAnnotation(Mod.class).value().equals("lanvitec");
    }
}
