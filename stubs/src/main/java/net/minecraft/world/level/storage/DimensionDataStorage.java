// Stand-in for Minecraft's DimensionDataStorage (stubs/): SavedData kept as <folder>/<name>.dat.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private static final Logger LOGGER = LoggerFactory.getLogger(DimensionDataStorage.class);
    private final Path folder;
    private final Map<String, SavedData> cache = new HashMap<>();

    public DimensionDataStorage(Path folder) { this.folder = folder; }

    /** computeIfAbsent: the cached data, else the file's data through load, else create(). */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        SavedData data = cache.get(name);
        if (data == null) {
            Path file = folder.resolve(name + ".dat");
            if (Files.exists(file)) {
                try {
                    data = load.apply(NbtIo.read(file));
                } catch (IOException e) {
                    LOGGER.error("Error loading saved data {}", file, e);
                }
            }
            if (data == null) data = create.get();
            cache.put(name, data);
        }
        return (T) data;
    }

    /** save: writes every dirty data to its file. */
    public void m_78151_() {
        cache.forEach((name, data) -> {
            if (!data.m_77764_()) return;
            try {
                Files.createDirectories(folder);
                // The saved tag is the whole file and load gets it whole, unlike Minecraft, which
                // nests it under "data" beside a DataVersion.
                NbtIo.write(data.m_7176_(new CompoundTag()), folder.resolve(name + ".dat"));
            } catch (IOException e) {
                LOGGER.error("Could not save data {}", name, e);
            }
            data.setDirty(false);
        });
    }
}
