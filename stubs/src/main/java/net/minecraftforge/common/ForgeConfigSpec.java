// Stand-in for Forge's ForgeConfigSpec (stubs/): a list of typed, commented values kept in a TOML
// file by night-config. Paths are lists, as the keys hold spaces and dots.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private volatile Path file;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    /**
     * Host-internal: reads the file (missing file or key = default; wrong type or out of range =
     * default), then writes it back whole with defaults and comments.
     */
    public synchronized void load(Path file) {
        try {
            Files.createDirectories(file.getParent());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        CommentedConfig in = TomlFormat.instance().createParser().parse(file, FileNotFoundAction.READ_NOTHING);
        for (ConfigValue<?> v : values) v.load(in.get(v.path));
        this.file = file;
        save();
    }

    public synchronized void save() {
        if (file == null) throw new IllegalStateException("Cannot save a config before it is loaded.");
        CommentedConfig out = TomlFormat.newConfig(LinkedHashMap::new);
        for (ConfigValue<?> v : values) {
            out.set(v.path, v.get());
            out.setComment(v.path, v.comment);
        }
        TomlFormat.instance().createWriter().write(out, file, WritingMode.REPLACE);
    }

    public static class Builder {
        private final List<String> section = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder push(String name) {
            section.add(name);
            return this;
        }

        public Builder pop() {
            // Popping with no section open throws IndexOutOfBoundsException here, not the
            // IllegalArgumentException that Forge's builder throws.
            section.remove(section.size() - 1);
            return this;
        }

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public <T> ConfigValue<T> define(String key, T defaultValue) {
            return add(key, defaultValue, null, null, comment);
        }

        public <V extends Comparable<? super V>> ConfigValue<V> defineInRange(String key, V defaultValue, V min, V max) {
            return add(key, defaultValue, min, max, (comment == null ? "" : comment + "\n") + "Range: " + min + " ~ " + max);
        }

        private <T> ConfigValue<T> add(String key, T defaultValue, Comparable<?> min, Comparable<?> max, String comment) {
            List<String> path = new ArrayList<>(section);
            path.add(key);
            ConfigValue<T> v = new ConfigValue<>(path, defaultValue, min, max, comment);
            values.add(v);
            this.comment = null;
            return v;
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(new ArrayList<>(values));
        }
    }

    public static class ConfigValue<T> {
        private final List<String> path;
        private final T defaultValue;
        private final Comparable<?> min, max;
        private final String comment;
        private volatile T value;

        private ConfigValue(List<String> path, T defaultValue, Comparable<?> min, Comparable<?> max, String comment) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.min = min;
            this.max = max;
            this.comment = comment;
        }

        @SuppressWarnings({ "unchecked", "rawtypes" })
        private void load(Object raw) {
            // A whole number in the file is accepted where a decimal is expected.
            if (defaultValue instanceof Double && raw instanceof Number n) raw = n.doubleValue();
            // A value outside min..max falls back to the default here, whereas Forge's range check
            // clamps it to the nearer bound; a value of the wrong type gives the default in both.
            boolean ok = defaultValue.getClass().isInstance(raw)
                    && (min == null || ((Comparable) min).compareTo(raw) <= 0 && ((Comparable) max).compareTo(raw) >= 0);
            value = ok ? (T) raw : defaultValue;
        }

        public T get() {
            T v = value;
            if (v == null) throw new IllegalStateException("Cannot get config value before config is loaded.");
            return v;
        }

        public void set(T value) {
            get();
            this.value = value;
        }
    }
}
