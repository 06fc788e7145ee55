// Stand-in for AE2's locator of the item a menu is opened from, for the stand-in host (stubs/).
package appeng.menu.locator;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public interface ItemMenuHostLocator {
    ItemStack locateItem(Player player);

    /** The player inventory slot the item sits in; null if it sits elsewhere. */
    Integer getPlayerInventorySlot();
}
