// Stand-in for AE2's screen base (style, widget container, slot placement and hiding), for the stand-in host (stubs/).
package appeng.client.gui;

import appeng.client.gui.style.ScreenStyle;
import appeng.helpers.InventoryAction;
import appeng.menu.AEBaseMenu;
import appeng.menu.SlotSemantic;
import appeng.menu.slot.AppEngSlot;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;

public abstract class AEBaseScreen<T extends AEBaseMenu> extends AbstractContainerScreen<T> {
    private final ScreenStyle style;
    protected final WidgetContainer widgets;
    private final Set<SlotSemantic> hiddenSlots = new HashSet<>();

    public AEBaseScreen(T menu, Inventory inventory, Component title, ScreenStyle style) {
        super(menu, inventory, title);
        this.style = style;
        this.widgets = new WidgetContainer(style);
    }

    public ScreenStyle getStyle() { return style; }

    /** Moves the semantic's slots to the style's position, measured inside imageWidth x imageHeight. */
    protected void repositionSlots(SlotSemantic semantic) {
        ScreenStyle.Position pos = style.getSlots().get(semantic.id());
        List<Slot> slots = menu.getSlots(semantic);
        for (int i = 0; i < slots.size(); i++) {
            slots.get(i).x = pos.left + i % pos.cols * 18;
            slots.get(i).y = pos.y(imageHeight) + i / pos.cols * 18;
        }
    }

    protected void setSlotsHidden(SlotSemantic semantic, boolean hidden) {
        if (hidden) hiddenSlots.add(semantic);
        else hiddenSlots.remove(semantic);
    }

    @Override protected boolean isSlotShown(Slot slot) {
        return super.isSlotShown(slot) && !hiddenSlots.contains(menu.getSlotSemantic(slot));
    }

    /** A click on a filter slot goes to the server menu as an inventory action (left: set down, right: one item); others stay slot clicks. */
    @Override protected void slotClicked(Slot slot, int index, int button, ClickType type) {
        if (!(slot instanceof AppEngSlot filter && filter.isFilter() && type == ClickType.PICKUP)) {
            super.slotClicked(slot, index, button, type);
            return;
        }
        // Reaches the server-side menu directly instead of sending an inventory-action packet, as
        // AE2 does; with no server menu the click is dropped.
        AEBaseMenu target = menu.serverMenu();
        if (target == null) return;
        target.doAction(minecraft.player.server, button == 1 ? InventoryAction.SPLIT_OR_PLACE_SINGLE : InventoryAction.PICKUP_OR_SET_DOWN, index, 0);
        target.broadcastChanges();
    }

    @Override public void render(GuiGraphics g, int mouseX, int mouseY, float partial) {
        updateBeforeRender();
        super.render(g, mouseX, mouseY, partial);
    }

    public void updateBeforeRender() { }
    /**
     * Draws nothing in this stub, unlike AE2, whose base screen draws the style's background
     * images here.
     */
    public void drawBG(GuiGraphics g, int x, int y, int mouseX, int mouseY, float partial) { }
    public void drawFG(GuiGraphics g, int x, int y, int mouseX, int mouseY) { }

    @Override protected void renderBg(GuiGraphics g, float partial, int mouseX, int mouseY) {
        drawBG(g, leftPos, topPos, mouseX, mouseY, partial);
    }

    @Override protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) { drawFG(g, leftPos, topPos, mouseX, mouseY); }
}
