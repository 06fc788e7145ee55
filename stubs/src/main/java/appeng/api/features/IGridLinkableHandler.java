// Stand-in for AE2's handler that links an item to a network's access point, for the stand-in host (stubs/).
package appeng.api.features;

import net.minecraft.core.GlobalPos;
import net.minecraft.world.item.ItemStack;

public interface IGridLinkableHandler {
    boolean canLink(ItemStack stack);
    void link(ItemStack stack, GlobalPos pos);
}
