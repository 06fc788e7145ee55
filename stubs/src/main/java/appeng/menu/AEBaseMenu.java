// Stand-in for AE2's menu base: slot semantics, client actions, @GuiSync fields and inventory actions, for the stand-in host (stubs/).
package appeng.menu;

import appeng.helpers.InventoryAction;
import appeng.menu.guisync.GuiSync;
import appeng.menu.slot.AppEngSlot;

import it.unimi.dsi.fastutil.shorts.ShortOpenHashSet;
import it.unimi.dsi.fastutil.shorts.ShortSet;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Consumer;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public abstract class AEBaseMenu extends AbstractContainerMenu {
    private final Inventory playerInventory;
    private final Map<Slot, SlotSemantic> semantics = new IdentityHashMap<>();
    private final Set<Integer> lockedSlots = new HashSet<>();
    private final Map<String, Consumer<Object>> clientActions = new HashMap<>();
    private final Map<Short, Field> syncFields = new TreeMap<>();
    private final Map<Short, Object> sentValues = new HashMap<>();

    protected AEBaseMenu(MenuType<?> type, int id, Inventory playerInventory, Object host) {
        super(type, id);
        this.playerInventory = playerInventory;
        for (Class<?> c = getClass(); c != AEBaseMenu.class; c = c.getSuperclass())
            for (Field field : c.getDeclaredFields()) {
                GuiSync sync = field.getAnnotation(GuiSync.class);
                if (sync == null) continue;
                field.setAccessible(true);
                syncFields.put(sync.value(), field);
            }
    }

    public Player getPlayer() { return playerInventory.player; }
    public boolean isClientSide() { return getPlayer().level().isClientSide(); }

    protected Slot addSlot(Slot slot, SlotSemantic semantic) {
        addSlot(slot);
        semantics.put(slot, semantic);
        if (slot instanceof AppEngSlot own) own.menu = this;
        return slot;
    }

    public List<Slot> getSlots(SlotSemantic semantic) {
        return slots.stream().filter(slot -> semantics.get(slot) == semantic).toList();
    }

    public SlotSemantic getSlotSemantic(Slot slot) { return semantics.get(slot); }

    /** Called when one of this menu's AE2 slots changes. */
    public void onSlotChange(Slot slot) { }

    /** Clicks on that player inventory slot, and number-key swaps with it, do nothing. */
    public void lockPlayerInventorySlot(int inventorySlot) { lockedSlots.add(inventorySlot); }

    @Override
    public void clicked(int index, int button, ClickType type, Player player) {
        boolean locked = index >= 0 && index < slots.size() && slots.get(index).container == playerInventory
                && lockedSlots.contains(slots.get(index).getContainerSlot());
        if (locked || type == ClickType.SWAP && lockedSlots.contains(button)) return;
        super.clicked(index, button, type, player);
    }

    /** An action a screen sends for one slot; a filter slot takes a copy of the carried stack (or is cleared by an empty hand). */
    public void doAction(ServerPlayer player, InventoryAction action, int slot, long id) {
        if (slot < 0 || slot >= slots.size() || action == InventoryAction.MOVE_REGION) return;
        boolean single = action == InventoryAction.SPLIT_OR_PLACE_SINGLE;
        if (slots.get(slot) instanceof AppEngSlot filter && filter.isFilter()) {
            ItemStack carried = getCarried();
            filter.set(carried.isEmpty() ? ItemStack.EMPTY : carried.copyWithCount(single ? 1 : carried.getCount()));
        } else {
            clicked(slot, single ? 1 : 0, ClickType.PICKUP, player);
        }
    }

    protected void registerClientAction(String name, Runnable handler) {
        clientActions.put(name, value -> handler.run());
    }

    protected <T> void registerClientAction(String name, Class<T> type, Consumer<T> handler) {
        clientActions.put(name, value -> { if (type.isInstance(value)) handler.accept(type.cast(value)); });
    }

    protected void sendClientAction(String name) { sendClientAction(name, null); }

    /** On the client, the server's open menu with the same id, reached through the in-memory connection (null if it is gone); on the server, this one. */
    public AEBaseMenu serverMenu() {
        if (!isClientSide()) return this;
        return ((LocalPlayer) getPlayer()).server.containerMenu instanceof AEBaseMenu server && server.containerId == containerId ? server : null;
    }

    /** Runs the named handler of the server's menu (the in-memory connection passes the value as is). */
    protected void sendClientAction(String name, Object value) {
        AEBaseMenu target = serverMenu();
        Consumer<Object> handler = target == null ? null : target.clientActions.get(name);
        if (handler != null) handler.accept(value);
    }

    /** Called on the client menu after the server sent changed @GuiSync fields. */
    public void onServerDataSync(ShortSet changedIds) { }

    @Override
    public void sendAllDataToRemote() {
        super.sendAllDataToRemote();
        syncFields(true);
    }

    @Override
    public void broadcastChanges() {
        super.broadcastChanges();
        syncFields(false);
    }

    private void syncFields(boolean all) {
        if (!(getRemote() instanceof AEBaseMenu remote)) return;
        ShortSet changed = new ShortOpenHashSet();
        try {
            for (Map.Entry<Short, Field> entry : syncFields.entrySet()) {
                Object value = entry.getValue().get(this);
                if (!all && sentValues.containsKey(entry.getKey()) && Objects.equals(value, sentValues.get(entry.getKey()))) continue;
                sentValues.put(entry.getKey(), value);
                entry.getValue().set(remote, value);
                changed.add((short) entry.getKey());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        if (!changed.isEmpty()) remote.onServerDataSync(changed);
    }
}
