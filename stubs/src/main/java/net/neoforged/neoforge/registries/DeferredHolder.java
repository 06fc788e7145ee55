// Stand-in for NeoForge's deferred holder: looks its entry up in the registry once registered, for the stand-in host (stubs/).
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DeferredHolder<R, T extends R> implements Supplier<T> {
    private final ResourceKey<? extends Registry<R>> registryKey;
    private final ResourceLocation id;

    DeferredHolder(ResourceKey<? extends Registry<R>> registryKey, ResourceLocation id) { this.registryKey = registryKey; this.id = id; }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        R value = BuiltInRegistries.get(registryKey).get(id);
        if (value == null) throw new IllegalStateException("Registry entry not present: " + id);
        return (T) value;
    }
}
