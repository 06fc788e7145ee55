// Stand-in for AE2's slot showing one pattern of a listed provider (client side only), for the stand-in host (stubs/).
package appeng.client.gui.me.patternaccess;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class PatternSlot extends Slot {
    public PatternSlot(ItemStack pattern, int x, int y) {
        super(new SimpleContainer(1), 0, x, y);
        container.setItem(0, pattern);
    }
}
