// Stand-in for Minecraft's vanilla data components, for the stand-in host (stubs/).
package net.minecraft.core.component;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.component.CustomData;

/**
 * Only custom_data is defined here, unlike Minecraft's many components.
 */
public final class DataComponents {
    public static final DataComponentType<CustomData> CUSTOM_DATA = Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE,
        ResourceLocation.fromNamespaceAndPath("minecraft", "custom_data"), DataComponentType.<CustomData>builder().persistent(CustomData.CODEC).build());

    private DataComponents() { }
}
