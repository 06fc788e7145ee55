// Stand-in for AE2's menu locator factory, for the stand-in host (stubs/).
package appeng.menu.locator;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class MenuLocators {
    private MenuLocators() { }

    public static ItemMenuHostLocator forInventorySlot(int slot) { return new InventorySlot(slot); }

    private record InventorySlot(int slot) implements ItemMenuHostLocator {
        @Override public ItemStack locateItem(Player player) { return player.getInventory().getItem(slot); }
        @Override public Integer getPlayerInventorySlot() { return slot; }
    }
}
