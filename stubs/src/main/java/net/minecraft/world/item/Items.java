// Stand-in for Minecraft's vanilla items (a handful of plain ones to craft with), for the stand-in host (stubs/).
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Items {
    public static final Item IRON_INGOT = item("iron_ingot");
    public static final Item GOLD_INGOT = item("gold_ingot");
    public static final Item COPPER_INGOT = item("copper_ingot");
    public static final Item IRON_NUGGET = item("iron_nugget");
    public static final Item COAL = item("coal");
    public static final Item STICK = item("stick");
    public static final Item DIAMOND = item("diamond");

    private Items() { }

    private static Item item(String name) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.fromNamespaceAndPath("minecraft", name), new Item(new Item.Properties()));
    }
}
