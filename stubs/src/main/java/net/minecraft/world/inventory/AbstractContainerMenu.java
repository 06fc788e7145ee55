// Stand-in for Minecraft's container menu: slots, clicks, carried stack and sync to the client copy, for the stand-in host (stubs/).
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    public final int containerId;
    private final MenuType<?> menuType;
    private final List<DataSlot> dataSlots = new ArrayList<>();
    private final List<ItemStack> sentSlots = new ArrayList<>();
    private final List<Integer> sentData = new ArrayList<>();
    private ItemStack carried = ItemStack.EMPTY;
    private ItemStack sentCarried = ItemStack.EMPTY;
    private int stateId;
    /** On the server, the client's copy of this menu; the in-memory connection syncs it. */
    private AbstractContainerMenu remote;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() { return menuType; }
    public abstract ItemStack quickMoveStack(Player player, int index);
    public abstract boolean stillValid(Player player);
    public boolean clickMenuButton(Player player, int id) { return false; }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        sentSlots.add(ItemStack.EMPTY);
        return slot;
    }

    protected DataSlot addDataSlot(DataSlot data) {
        dataSlots.add(data);
        sentData.add(0);
        return data;
    }

    public Slot getSlot(int index) { return slots.get(index); }
    public ItemStack getCarried() { return carried; }
    public void setCarried(ItemStack stack) { carried = stack; }
    public void setData(int index, int value) { dataSlots.get(index).set(value); }

    public void setItem(int index, int stateId, ItemStack stack) {
        getSlot(index).set(stack);
        this.stateId = stateId;
    }

    public void initializeContents(int stateId, List<ItemStack> items, ItemStack carried) {
        for (int i = 0; i < items.size(); i++) getSlot(i).set(items.get(i));
        this.carried = carried;
        this.stateId = stateId;
    }

    public void setRemote(AbstractContainerMenu remote) { this.remote = remote; }
    public AbstractContainerMenu getRemote() { return remote; }

    /** Sends everything to the client copy, as when the menu opens. */
    public void sendAllDataToRemote() {
        List<ItemStack> items = new ArrayList<>();
        for (int i = 0; i < slots.size(); i++) {
            sentSlots.set(i, slots.get(i).getItem().copy());
            items.add(sentSlots.get(i).copy());
        }
        sentCarried = carried.copy();
        if (remote != null) remote.initializeContents(stateId, items, sentCarried.copy());
        for (int i = 0; i < dataSlots.size(); i++) sendData(i);
    }

    /** Sends what changed since the last sync: slot stacks, the carried stack and data values (as the protocol's shorts). */
    public void broadcastChanges() {
        for (int i = 0; i < slots.size(); i++) {
            ItemStack now = slots.get(i).getItem();
            if (!ItemStack.matches(now, sentSlots.get(i))) {
                sentSlots.set(i, now.copy());
                if (remote != null) remote.setItem(i, ++stateId, now.copy());
            }
        }
        if (!ItemStack.matches(carried, sentCarried)) {
            sentCarried = carried.copy();
            if (remote != null) remote.setCarried(carried.copy());
        }
        for (int i = 0; i < dataSlots.size(); i++) if (dataSlots.get(i).get() != sentData.get(i)) sendData(i);
    }

    private void sendData(int index) {
        sentData.set(index, dataSlots.get(index).get());
        if (remote != null) remote.setData(index, (short) (int) sentData.get(index));
    }

    /** Gives the carried stack back to the player when the menu closes. */
    public void removed(Player player) {
        // Whatever does not fit in the inventory is lost here; Minecraft drops it into the world.
        if (!carried.isEmpty()) player.getInventory().add(carried);
        carried = ItemStack.EMPTY;
    }

    public void clicked(int index, int button, ClickType type, Player player) {
        if (index < 0 || index >= slots.size()) return;
        Slot slot = slots.get(index);
        switch (type) {
            case PICKUP -> pickup(slot, button, player);
            // Runs quickMoveStack once; Minecraft repeats it while the slot still holds the same
            // item.
            case QUICK_MOVE -> quickMoveStack(player, index);
            case SWAP -> swap(slot, button, player);
            // CLONE lands here and does nothing; in Minecraft it gives a creative player a full
            // copy of the slot's stack.
            default -> { }
        }
    }

    private void pickup(Slot slot, int button, Player player) {
        ItemStack there = slot.getItem();
        if (there.isEmpty()) {
            if (!carried.isEmpty() && slot.mayPlace(carried))
                slot.setByPlayer(carried.split(Math.min(button == 0 ? carried.getCount() : 1, slot.getMaxStackSize(carried))));
        } else if (slot.mayPickup(player)) {
            if (carried.isEmpty()) {
                carried = slot.remove(button == 0 ? there.getCount() : (there.getCount() + 1) / 2);
                slot.onTake(player, carried);
            } else if (slot.mayPlace(carried)) {
                if (ItemStack.isSameItemSameComponents(there, carried)) {
                    int moved = Math.min(button == 0 ? carried.getCount() : 1, slot.getMaxStackSize(carried) - there.getCount());
                    if (moved > 0) {
                        there.grow(moved);
                        carried.shrink(moved);
                        slot.setChanged();
                    }
                } else if (carried.getCount() <= slot.getMaxStackSize(carried)) {
                    ItemStack taken = slot.remove(there.getCount());
                    slot.setByPlayer(carried);
                    carried = taken;
                }
            }
        }
    }

    /** Swaps the slot with hotbar slot `button` (0-8) or the offhand (40). */
    private void swap(Slot slot, int button, Player player) {
        ItemStack held = player.getInventory().getItem(button);
        ItemStack there = slot.getItem();
        if (there.isEmpty()) {
            if (!held.isEmpty() && slot.mayPlace(held)) slot.setByPlayer(held.split(slot.getMaxStackSize(held)));
        } else if (slot.mayPickup(player) && (held.isEmpty() || slot.mayPlace(held) && held.getCount() <= slot.getMaxStackSize(held))) {
            ItemStack taken = slot.remove(there.getCount());
            slot.setByPlayer(held);
            player.getInventory().setItem(button, taken);
            slot.onTake(player, taken);
        }
    }

    /** Merges into matching stacks first, then fills empty slots that accept the stack; true when anything moved. */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        for (int pass = 0; pass < 2; pass++) {
            for (int n = 0; n < end - start && !stack.isEmpty(); n++) {
                Slot slot = slots.get(reverse ? end - 1 - n : start + n);
                ItemStack there = slot.getItem();
                if (pass == 0 && !there.isEmpty() && stack.isStackable() && ItemStack.isSameItemSameComponents(stack, there)) {
                    int add = Math.min(stack.getCount(), slot.getMaxStackSize(stack) - there.getCount());
                    if (add > 0) {
                        there.grow(add);
                        stack.shrink(add);
                        slot.setChanged();
                        moved = true;
                    }
                } else if (pass == 1 && there.isEmpty() && slot.mayPlace(stack)) {
                    // Keeps filling further empty slots; Minecraft stops after the first empty
                    // slot it fills.
                    slot.setByPlayer(stack.split(slot.getMaxStackSize(stack)));
                    moved = true;
                }
            }
        }
        return moved;
    }
}
