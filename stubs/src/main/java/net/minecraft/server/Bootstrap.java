// Stand-in for Minecraft's bootstrap: fills the vanilla registries before mods load, for the stand-in host (stubs/).
package net.minecraft.server;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.Items;

public final class Bootstrap {
    private Bootstrap() { }

    public static void bootStrap() {
        DataComponents.CUSTOM_DATA.codec();
        Items.IRON_INGOT.asItem();
    }
}
