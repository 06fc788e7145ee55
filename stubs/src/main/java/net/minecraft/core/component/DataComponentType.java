// Stand-in for Minecraft's item data component type, for the stand-in host (stubs/).
package net.minecraft.core.component;

import com.mojang.serialization.Codec;

import net.minecraft.network.codec.StreamCodec;

public final class DataComponentType<T> {
    private final Codec<T> codec;

    private DataComponentType(Codec<T> codec) { this.codec = codec; }

    /** Null for a component that is not saved with the stack. */
    public Codec<T> codec() { return codec; }

    public static <T> Builder<T> builder() { return new Builder<>(); }

    public static final class Builder<T> {
        private Codec<T> codec;

        public Builder<T> persistent(Codec<T> codec) { this.codec = codec; return this; }
        /** This host has no wire: the in-memory connection copies stacks as they are. */
        public Builder<T> networkSynchronized(StreamCodec<?, T> codec) { return this; }
        public DataComponentType<T> build() { return new DataComponentType<>(codec); }
    }
}
