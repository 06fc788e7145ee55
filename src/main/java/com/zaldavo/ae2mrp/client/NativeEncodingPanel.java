/*
 * Hosts the pattern encoding terminal's encoding widgets inside another screen instead of as a
 * screen of its own. The constructor builds the full terminal layout and keeps only encoding
 * widgets. mergeInto copies those widgets into an outer container, attach places the panel in a
 * rectangle and takes over the parent's tooltips, and prepare keeps the carried stack and the
 * visible mode panel in step with the owner and the menu. Tooltip drawing and pick-item clicks are
 * forwarded to the inherited terminal code.
 */
package com.zaldavo.ae2mrp.client;

import appeng.client.gui.WidgetContainer;
import appeng.client.gui.me.items.PatternEncodingTermScreen;
import appeng.client.gui.style.StyleManager;
import appeng.menu.SlotSemantics;

import com.zaldavo.ae2mrp.mixin.EncodingScreenAccess;
import com.zaldavo.ae2mrp.mixin.EncodingWidgetsAccess;
import com.zaldavo.ae2mrp.platform.NativeEncodingMenu;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

final class NativeEncodingPanel extends PatternEncodingTermScreen<NativeEncodingMenu> {
    private final EncoderScreen owner;

    NativeEncodingPanel(final NativeEncodingMenu menu, final Inventory inventory, final EncoderScreen owner) {
        super(menu, inventory, Component.empty(), StyleManager.loadStyleDoc("/screens/terminals/pattern_encoding_terminal.json"));

        this.owner = owner;
        final var access = (EncodingWidgetsAccess) this.widgets;
        // Keys that fail encodingWidget are dropped from both maps, so mergeInto later copies only
        // mode panels, tabs, per-mode widgets and the encode button.
        access.ae2mrp$widgets().keySet().removeIf(key -> !encodingWidget(key));
        access.ae2mrp$composites().keySet().removeIf(key -> !encodingWidget(key));
    }

    private static boolean encodingWidget(final String key) {
        return key.startsWith("modePanel")
                || key.startsWith("modeTabButton")
                || key.startsWith("crafting")
                || key.startsWith("processing")
                || key.startsWith("smithing")
                || key.startsWith("stonecutting")
                || key.equals("encodePattern");
    }

    void mergeInto(final WidgetContainer container) {
        final var source = (EncodingWidgetsAccess) widgets;
        final var target = (EncodingWidgetsAccess) container;
        target.ae2mrp$widgets().putAll(source.ae2mrp$widgets());
        target.ae2mrp$composites().putAll(source.ae2mrp$composites());
    }

    void attach(final Rect2i bounds, final WidgetContainer parent) {
        // init() is replaced below, so the fields that screen initialisation would fill are set
        // here by hand, sized like the owner and placed at bounds.
        this.minecraft = Minecraft.getInstance();
        this.font = this.minecraft.font;
        this.width = owner.width;
        this.height = owner.height;
        this.leftPos = bounds.getX();
        this.topPos = bounds.getY();
        this.imageWidth = bounds.getWidth();
        this.imageHeight = bounds.getHeight();
        this.children().clear();
        this.renderables.clear();
        final var tooltips = ((EncodingWidgetsAccess) this.widgets).ae2mrp$tooltips();
        tooltips.clear();
        tooltips.putAll(((EncodingWidgetsAccess) parent).ae2mrp$tooltips());
        for (final var semanticName : this.getStyle().getSlots().keySet()) {
            final var semantic = SlotSemantics.get(semanticName);
            // Only semantics that the style names and that have slots in the menu are unhidden and
            // moved; all others keep their hidden state.
            if (!menu.getSlots(semantic).isEmpty()) {
                this.setSlotsHidden(semantic, false);
                this.repositionSlots(semantic);
            }
        }
        prepare();
    }

    void prepare() {
        menu.setCarried(owner.getMenu().getCarried());
        final var access = (EncodingScreenAccess) (Object) this;
        access.ae2mrp$panels().forEach((mode, panel) -> {
            // Only the panel whose mode equals the menu's mode is shown and has its tab selected.
            // Each panel's mode needs an entry in the tab map.
            final var selected = mode == menu.getMode();
            access.ae2mrp$tabs().get(mode).setSelected(selected);
            panel.setVisible(selected);
        });
    }

    void drawNativeTooltip(final GuiGraphics graphics, final Slot slot, final int x, final int y) {
        this.hoveredSlot = slot;
        super.renderTooltip(graphics, x, y);
    }

    boolean openAmount(final double x, final double y, final int button) {
        // Only the button bound to pick-item reaches the terminal's click handling; for any other
        // button the && short-circuits and false is returned.
        return minecraft.options.keyPickItem.matchesMouse(button) && super.mouseClicked(x, y, button);
    }

    @Override
    public void init() {
        // If the game ever initialises this panel as a screen, the display goes straight back to
        // owner.
        minecraft.setScreen(owner);
    }

}
