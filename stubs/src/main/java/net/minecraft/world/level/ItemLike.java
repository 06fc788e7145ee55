// Stand-in for Minecraft's item-like marker, for the stand-in host (stubs/).
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    Item asItem();
}
