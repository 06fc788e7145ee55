// Stand-in for Minecraft's player, for the stand-in host (stubs/).
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player {
    private Level level;
    private final Inventory inventory = new Inventory(this);
    /** The open menu, null while none is open. */
    public AbstractContainerMenu containerMenu;
    /** Messages shown to this player, newest last. */
    public final List<Component> messages = new ArrayList<>();
    private double x, y, z;
    private boolean sneaking;

    protected Player(Level level) { this.level = level; }

    public Level level() { return level; }
    public Inventory getInventory() { return inventory; }
    public ItemStack getItemInHand(InteractionHand hand) { return inventory.getItem(hand == InteractionHand.MAIN_HAND ? inventory.selected : Inventory.SLOT_OFFHAND); }
    public boolean isShiftKeyDown() { return sneaking; }
    public void setShiftKeyDown(boolean sneaking) { this.sneaking = sneaking; }
    /** A player in this host never dies and never spectates. */
    public boolean isAlive() { return true; }
    public boolean isSpectator() { return false; }
    public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }

    public double distanceToSqr(double x, double y, double z) {
        double dx = this.x - x, dy = this.y - y, dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public void displayClientMessage(Component message, boolean actionBar) { messages.add(message); }
    public OptionalInt openMenu(MenuProvider provider) { return OptionalInt.empty(); }

    /**
     * Leaves containerMenu null. Minecraft's player instead falls back to its own inventory menu,
     * and its base closeContainer does not call removed.
     */
    public void closeContainer() {
        if (containerMenu != null) containerMenu.removed(this);
        containerMenu = null;
    }
}
