// Stand-in for Minecraft's player inventory (36 main slots, 0-8 the hotbar, 4 armour, 40 the offhand), for the stand-in host (stubs/).
package net.minecraft.world.entity.player;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

public class Inventory extends SimpleContainer {
    public static final int SLOT_OFFHAND = 40;
    public final Player player;
    public int selected;

    public Inventory(Player player) {
        super(41);
        this.player = player;
    }

    @Override public int getMaxStackSize() { return 64; }

    /** Merges into matching stacks of the main inventory, then fills its empty slots; the stack shrinks by what fits. */
    public boolean add(ItemStack stack) {
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int i = 0; i < 36 && !stack.isEmpty(); i++) {
                ItemStack there = getItem(i);
                if (pass == 0 && !there.isEmpty() && ItemStack.isSameItemSameComponents(there, stack)) {
                    int add = Math.min(stack.getCount(), there.getMaxStackSize() - there.getCount());
                    there.grow(add);
                    stack.shrink(add);
                } else if (pass == 1 && there.isEmpty()) {
                    setItem(i, stack.split(stack.getMaxStackSize()));
                }
            }
        }
        setChanged();
        return stack.isEmpty();
    }
}
