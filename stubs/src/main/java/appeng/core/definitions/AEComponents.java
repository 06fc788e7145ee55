// Stand-in for AE2's data components (the encoded pattern's definition), for the stand-in host (stubs/).
package appeng.core.definitions;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

public final class AEComponents {
    public static final DataComponentType<CompoundTag> ENCODED_PATTERN = Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE,
        ResourceLocation.fromNamespaceAndPath("ae2", "encoded_pattern"), DataComponentType.<CompoundTag>builder().persistent(CompoundTag.CODEC).build());

    private AEComponents() { }
}
