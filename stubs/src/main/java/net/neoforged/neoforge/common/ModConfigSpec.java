// Stand-in for NeoForge's config spec: enum values filled from a TOML config, for the stand-in host (stubs/).
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.Config;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class ModConfigSpec {
    private final List<EnumValue<?>> values;

    private ModConfigSpec(List<EnumValue<?>> values) { this.values = values; }

    public List<EnumValue<?>> values() { return values; }

    /** Reads every value by its path; a missing or unknown value falls back to the default. */
    public void load(Config config) {
        for (EnumValue<?> value : values) value.load(config.get(value.path));
    }

    public static class Builder {
        private final List<EnumValue<?>> values = new ArrayList<>();

        /**
         * The comment is dropped; NeoForge attaches it to the next defined value.
         */
        public Builder comment(String comment) { return this; }

        public <E extends Enum<E>> EnumValue<E> defineEnum(String path, E defaultValue) {
            EnumValue<E> value = new EnumValue<>(path, defaultValue);
            values.add(value);
            return value;
        }

        public ModConfigSpec build() { return new ModConfigSpec(List.copyOf(values)); }
    }

    public static class EnumValue<E extends Enum<E>> implements Supplier<E> {
        private final String path;
        private final E defaultValue;
        private E value;

        EnumValue(String path, E defaultValue) { this.path = path; this.defaultValue = defaultValue; this.value = defaultValue; }

        public String getPath() { return path; }
        /**
         * Gives the default before any load; NeoForge throws until the config is loaded.
         */
        @Override public E get() { return value; }

        void load(Object raw) {
            value = defaultValue;
            for (E constant : defaultValue.getDeclaringClass().getEnumConstants())
                if (constant.name().equals(raw)) value = constant;
        }
    }
}
