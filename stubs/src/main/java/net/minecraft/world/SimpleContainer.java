// Stand-in for Minecraft's simple container, for the stand-in host (stubs/).
package net.minecraft.world;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
    private final ItemStack[] items;
    private final List<ContainerListener> listeners = new ArrayList<>();

    public SimpleContainer(int size) {
        items = new ItemStack[size];
        Arrays.fill(items, ItemStack.EMPTY);
    }

    public void addListener(ContainerListener listener) { listeners.add(listener); }
    @Override public int getContainerSize() { return items.length; }
    @Override public ItemStack getItem(int slot) { return slot >= 0 && slot < items.length ? items[slot] : ItemStack.EMPTY; }

    @Override public ItemStack removeItem(int slot, int amount) {
        ItemStack stack = getItem(slot);
        if (stack.isEmpty() || amount <= 0) return ItemStack.EMPTY;
        ItemStack taken = stack.split(amount);
        if (stack.isEmpty()) items[slot] = ItemStack.EMPTY;
        setChanged();
        return taken;
    }

    @Override public ItemStack removeItemNoUpdate(int slot) {
        ItemStack stack = getItem(slot);
        items[slot] = ItemStack.EMPTY;
        return stack;
    }

    @Override public void setItem(int slot, ItemStack stack) {
        items[slot] = stack;
        // Clamps only to the container's limit, ignoring the item's own maximum; Minecraft limits
        // the stack to the smaller of the two.
        if (!stack.isEmpty() && stack.getCount() > getMaxStackSize()) stack.setCount(getMaxStackSize());
        setChanged();
    }

    @Override public void setChanged() { for (ContainerListener listener : List.copyOf(listeners)) listener.containerChanged(this); }

    public void clearContent() {
        Arrays.fill(items, ItemStack.EMPTY);
        setChanged();
    }
}
