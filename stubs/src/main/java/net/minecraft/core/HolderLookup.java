// Stand-in for Minecraft's registry lookup, for the stand-in host (stubs/).
package net.minecraft.core;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public interface HolderLookup {
    /** The registries a save or load reads ids through. */
    interface Provider {
        default <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<T>> key) {
            Registry<T> registry = BuiltInRegistries.get(key);
            if (registry == null) throw new IllegalStateException("Missing registry " + key);
            return registry;
        }
    }
}
