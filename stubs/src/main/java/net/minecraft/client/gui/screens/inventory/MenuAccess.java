// Stand-in for Minecraft's "screen of a menu" interface, for the stand-in host (stubs/).
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.world.inventory.AbstractContainerMenu;

public interface MenuAccess<T extends AbstractContainerMenu> {
}
