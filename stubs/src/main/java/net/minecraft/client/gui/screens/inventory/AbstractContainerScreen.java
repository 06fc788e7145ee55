// Stand-in for Minecraft's screen of a menu (slot hit-testing and clicks), for the stand-in host (stubs/).
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen implements MenuAccess<T> {
    protected final T menu;
    protected int imageWidth = 176, imageHeight = 166, leftPos, topPos;
    protected Slot hoveredSlot;

    protected AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        super(title);
        this.menu = menu;
    }

    public T getMenu() { return menu; }
    public int getGuiLeft() { return leftPos; }
    public int getGuiTop() { return topPos; }

    @Override protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    protected abstract void renderBg(GuiGraphics g, float partial, int mouseX, int mouseY);
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) { }
    protected void renderTooltip(GuiGraphics g, int x, int y) { }

    @Override public void render(GuiGraphics g, int mouseX, int mouseY, float partial) {
        renderBg(g, partial, mouseX, mouseY);
        super.render(g, mouseX, mouseY, partial);
        hoveredSlot = findSlot(mouseX, mouseY);
        renderLabels(g, mouseX, mouseY);
        renderTooltip(g, mouseX, mouseY);
    }

    /** The shown slot whose 16x16 square holds the point; slot positions are relative to leftPos/topPos. */
    protected Slot findSlot(double x, double y) {
        for (Slot slot : menu.slots)
            if (isSlotShown(slot) && hits(slot, x, y)) return slot;
        return null;
    }

    /**
     * Minecraft's test allows one pixel of slack around the 16x16 square, and this one does not.
     */
    protected boolean hits(Slot slot, double x, double y) {
        double sx = x - leftPos - slot.x, sy = y - topPos - slot.y;
        return sx >= 0 && sy >= 0 && sx < 16 && sy < 16;
    }

    protected boolean isSlotShown(Slot slot) { return slot.isActive(); }

    /**
     * Unlike Minecraft's container screen, a click here gives only PICKUP, or CLONE for the
     * pick-block button. Shift-click moving, drag splitting, double-click collecting and dropping
     * outside the window are not handled.
     */
    @Override public boolean mouseClicked(double x, double y, int button) {
        if (super.mouseClicked(x, y, button)) return true;
        Slot slot = findSlot(x, y);
        if (slot == null) return false;
        slotClicked(slot, slot.index, button, minecraft.options.keyPickItem.matchesMouse(button) ? ClickType.CLONE : ClickType.PICKUP);
        return true;
    }

    protected void slotClicked(Slot slot, int index, int button, ClickType type) {
        minecraft.gameMode.handleInventoryMouseClick(menu.containerId, index, button, type, minecraft.player);
    }
}
