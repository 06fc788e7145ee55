// Stand-in for AE2's menu slot, which tells its menu when it changes, for the stand-in host (stubs/).
package appeng.menu.slot;

import appeng.menu.AEBaseMenu;

import java.util.function.Predicate;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class AppEngSlot extends Slot {
    /** What may be put in; null for a filter slot, which holds a ghost copy that no click moves in or out. */
    private final Predicate<ItemStack> accepts;
    /** The menu the slot was last added to; it hears of every change. */
    public AEBaseMenu menu;

    public AppEngSlot(Container container, int slot, Predicate<ItemStack> accepts) {
        super(container, slot, 0, 0);
        this.accepts = accepts;
    }

    public boolean isFilter() { return accepts == null; }
    @Override public boolean mayPlace(ItemStack stack) { return accepts != null && accepts.test(stack); }
    @Override public boolean mayPickup(Player player) { return accepts != null; }

    @Override public void setChanged() {
        super.setChanged();
        if (menu != null) menu.onSlotChange(this);
    }
}
