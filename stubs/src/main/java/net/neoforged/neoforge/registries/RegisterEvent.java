// Stand-in for NeoForge's registry event, posted once per registry by the loader, for the stand-in host (stubs/).
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;

public class RegisterEvent extends Event {
    private final ResourceKey<?> key;
    private final Registry<?> registry;

    public RegisterEvent(ResourceKey<?> key, Registry<?> registry) { this.key = key; this.registry = registry; }

    /** Registers the value if this event is for that registry. */
    @SuppressWarnings("unchecked")
    public <T> void register(ResourceKey<? extends Registry<T>> registryKey, ResourceLocation id, Supplier<T> value) {
        if (registryKey.equals(key)) Registry.register((Registry<T>) registry, id, value.get());
    }
}
