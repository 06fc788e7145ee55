/*
 * Client screen for the composite encoder, layered on NativeTerminalScreen. The AE2 pattern-access
 * list sits on top, followed by a middle section of eight route cells (weight box, enable toggle,
 * clear button), a carrier and result area, a six-row registered-slot strip, and AE2's native
 * encoding panel in the footer. init computes a scale factor and layout, then rebuilds all
 * widgets. Each frame, updateBeforeRender re-reads the menu's weights, toggles, mode and output
 * key through refresh and readiness. User actions go back to the server only as inventory button
 * clicks sent by command, and rendering and mouse input are both divided by uiScale.
 */
package com.zaldavo.ae2mrp.client;

import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.client.gui.Icon;
import appeng.client.gui.me.patternaccess.PatternSlot;
import appeng.client.gui.style.Blitter;
import appeng.client.gui.widgets.AECheckbox;
import appeng.client.gui.widgets.IconButton;
import appeng.menu.SlotSemantics;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.zaldavo.ae2mrp.core.DistributionMode;
import com.zaldavo.ae2mrp.encoder.EncoderMenu;
import com.zaldavo.ae2mrp.encoder.TerminalLogic;
import com.zaldavo.ae2mrp.mixin.EncodingWidgetsAccess;
import com.zaldavo.ae2mrp.mixin.PatternAccessScreenAccess;
import com.zaldavo.ae2mrp.platform.NativeTerminalScreen;
import com.zaldavo.ae2mrp.platform.Platform;

import java.util.Arrays;
import java.util.Objects;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public final class EncoderScreen extends NativeTerminalScreen {
    /**
     * MIN_HEIGHT is the scaled screen height the whole layout needs, TAIL_HEIGHT is everything
     * below the pattern-access rows, NATIVE_FOOTER_HEIGHT is the encoding panel strip at the
     * bottom, and INK is an ARGB text colour.
     */
    private static final int MIDDLE_HEIGHT = 144, NATIVE_FOOTER_HEIGHT = 180, TAIL_HEIGHT = 324, MIN_HEIGHT = 389, INK = 0xFF413F54;
    private final EditBox[] weights = new EditBox[8];
    private final AECheckbox[] toggles = new AECheckbox[8];
    private final Button[] clears = new Button[8];
    /**
     * cached holds the last key seen in each route slot, and outputs holds its decoded primary
     * output. Both are indexed by route 0..7, and outputs is recomputed only when the key changes.
     */
    private final AEItemKey[] cached = new AEItemKey[8];
    private final ItemStack[] outputs = new ItemStack[8];
    private NativeEncodingPanel encoding;
    private AECheckbox redistribute;
    private Button encode;
    private Button previousRow, nextRow;
    /**
     * registrationRow ranges over 0..5 and picks the single visible registered row. middleY is the
     * middle section's offset from topPos.
     */
    private int registrationRow, middleY;
    /**
     * Holds the last menu.outputKey copied into the search field, so the copy happens once per
     * change.
     */
    private String searchedOutput = "";

    public EncoderScreen(EncoderMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        Arrays.fill(outputs, ItemStack.EMPTY);
        // The encoding panel is created before init and its widgets are merged into the shared
        // widget container, so they are placed by the populate call in init.
        encoding = new NativeEncodingPanel(menu.nativeEncoder(), inventory, this);
        encoding.mergeInto(widgets);
    }

    @Override
    public void init() {
        // Scale the GUI down so its minimum height fits into the window.
        int realWidth = minecraft.getWindow().getGuiScaledWidth();
        int realHeight = minecraft.getWindow().getGuiScaledHeight();
        // Only shrinks, never enlarges. For example, a real height of 300 gives 292 / 389 ≈ 0.751,
        // so the virtual height becomes about 400; a real height of 480 gives 472 / 389 > 1, which
        // is capped at 1.0. The inner max keeps the numerator at least 1.
        uiScale = Math.min(1.0, Math.max(1.0, realHeight - 8) / (double) MIN_HEIGHT);
        width = (int) Math.round(realWidth / uiScale);
        height = (int) Math.round(realHeight / uiScale);
        super.init();
        // The number of visible pattern-access rows is clamped to 2..6. A virtual height of 389
        // gives (389 - 324 - 29) / 18 = 2, and 500 gives 8, which is clamped to 6.
        int rows = Math.max(2, Math.min(6, (height - TAIL_HEIGHT - 29) / 18)),
            x, y;
        var access = (PatternAccessScreenAccess) (Object) this;
        access.ae2mrp$visibleRows(rows);
        imageHeight = 17 + rows * 18 + TAIL_HEIGHT;
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
        middleY = 17 + rows * 18;
        // Clears what super.init added and repopulates with the new image bounds, because
        // imageHeight and topPos changed after super.init ran.
        clearWidgets();
        ((EncodingWidgetsAccess) widgets).ae2mrp$populate(child -> addRenderableWidget(child),
                new Rect2i(leftPos, topPos, imageWidth, imageHeight), this);
        access.ae2mrp$resetScrollbar();
        for (int i = 0; i < 8; i++) {
            int route = i;
            // Route cells form a 4×2 grid, 44 px apart horizontally and 35 px vertically. Route 5
            // lands at leftPos + 54 and middleY + 51.
            x = leftPos + 10 + i % 4 * 44;
            y = topPos + middleY + 16 + i / 4 * 35;
            EditBox field = new EditBox(font, x, y + 18, 24, 12, Component.translatable("gui.ae2mrp.weight"));
            field.setMaxLength(3);
            // Accepts an empty field or 1–3 digits up to 100, so typing 101 is rejected and the
            // field keeps its previous text.
            field.setFilter(s -> s.isEmpty() || s.matches("[0-9]{1,3}") && Integer.parseInt(s) <= 100);
            field.setValue(Integer.toString(menu.weight(i)));
            // Sends only while the field is focused, so the setValue calls in refresh do not echo
            // back to the server; an empty value sends nothing.
            field.setResponder(value -> {
                if (field.isFocused() && !value.isEmpty()) command(route, Integer.parseInt(value));
            });
            weights[i] = addRenderableWidget(field);
            toggles[i] = addRenderableWidget(new AECheckbox(x + 18, y + 2, 22, 12, getStyle(), Component.empty()));
            toggles[i].setChangeListener(() -> command(route, 109));
            toggles[i].setTooltip(Tooltip.create(Component.translatable("gui.ae2mrp.toggle")));
            clears[i] = addRenderableWidget(new NativeIconButton(x + 34, y + 19, Icon.CLEAR,
                "clear_preview", () -> command(route, 110)));
        }
        redistribute = addRenderableWidget(new AECheckbox(leftPos + 8, topPos + middleY + 88, 180, 14,
            getStyle(), Component.translatable("gui.ae2mrp.adaptive")));
        // The action id sent depends on the checkbox's new state, with route -1 so no route prefix
        // click is sent.
        redistribute.setChangeListener(() -> command(-1, redistribute.isSelected()
            ? 122 : 121));
        previousRow = addRenderableWidget(new NativeIconButton(leftPos + 175, topPos + middleY + 124,
            Icon.ARROW_UP, "previous_registration_row", () -> changeRegistrationRow(-1)));
        nextRow = addRenderableWidget(new NativeIconButton(leftPos + 175, topPos + middleY + 134,
            Icon.ARROW_DOWN, "next_registration_row", () -> changeRegistrationRow(1)));
        NativeIconButton encodeArrow = new NativeIconButton(leftPos + 34, topPos + middleY + 108, Icon.ARROW_RIGHT,
            "encode", () -> command(-1, 120));
        // The encode arrow is switched to the 16×16 size, while every other NativeIconButton stays
        // compact.
        encodeArrow.setHalfSize(false);
        encode = encodeArrow;
        addRenderableWidget(encode);
        // Must run after previousRow and nextRow exist, because positionRegistrationRow sets their
        // active flags.
        positionCompositeSlots();
        refresh();
    }

    /**
     * A non-negative route prefixes the action with a click carrying 101 plus the route index. For
     * example, route 3 with action 110 sends 104 and then 110.
     */
    private void command(int route, int action) {
        if (route >= 0) minecraft.gameMode.handleInventoryButtonClick(menu.containerId, 101 + route);
        minecraft.gameMode.handleInventoryButtonClick(menu.containerId, action);
    }

    private void positionCompositeSlots() {
        for (var source : EncoderMenu.SOURCES) repositionSlots(source);
        repositionSlots(EncoderMenu.CARRIER); repositionSlots(EncoderMenu.RESULT); positionRegistrationRow();
        repositionSlots(SlotSemantics.PLAYER_INVENTORY); repositionSlots(SlotSemantics.PLAYER_HOTBAR);
    }

    /**
     * Hides every registered row except the current one, places the visible one, and reattaches
     * the encoding panel to the current bounds.
     */
    private void positionRegistrationRow() {
        for (int i = 0; i < EncoderMenu.REGISTERED.length; i++)
            setSlotsHidden(EncoderMenu.REGISTERED[i], i != registrationRow);
        repositionSlots(EncoderMenu.REGISTERED[registrationRow]);
        // The arrows are disabled at the ends of the 0..5 range.
        previousRow.active = registrationRow > 0; nextRow.active = registrationRow < 5;
        encoding.attach(new Rect2i(leftPos, topPos, imageWidth, imageHeight), widgets);
    }

    /**
     * Clamps to 0..5 and does nothing when already at an end, which avoids relayout on repeated
     * presses.
     */
    private void changeRegistrationRow(int delta) {
        int row = Math.max(0, Math.min(5, registrationRow + delta));
        if (row != registrationRow) {
            registrationRow = row;
            positionRegistrationRow();
        }
    }

    @Override
    protected boolean scrollRegistration(double x, double y, double delta) {
        // Wheel input is consumed only inside the 20 px band at middleY + 124..144 across the
        // image width. Scrolling up moves to the previous row.
        if (x < leftPos || x >= leftPos + imageWidth || y < topPos + middleY + 124
                || y >= topPos + middleY + 144) return false;
        if (delta != 0) changeRegistrationRow(delta > 0 ? -1 : 1);
        return true;
    }

    /**
     * Counts only routes that are enabled and hold an item, so a weight left on an empty or
     * disabled route does not affect the total.
     */
    private int total() {
        int value = 0;
        for (int i = 0; i < 8; i++)
            if (menu.enabled(i) && menu.getSlot(i).hasItem()) value += menu.weight(i);
        return value;
    }

    /**
     * Rebuilds all widget state from menu data each frame. Weight text is left alone while that
     * box has focus so typing is not overwritten.
     */
    private void refresh() {
        for (int i = 0; i < 8; i++) {
            boolean present = menu.getSlot(i).hasItem();
            weights[i].active = present && menu.enabled(i);
            if (!weights[i].isFocused()) weights[i].setValue(Integer.toString(menu.weight(i)));
            toggles[i].visible = present;
            toggles[i].setSelected(menu.enabled(i));
            clears[i].visible = present && menu.preview(i);
            ItemStack stack = menu.getSlot(i).getItem();
            AEItemKey key = AEItemKey.of(stack);
            // Decoding runs only when the slot's key changes. Objects.equals covers the case where
            // either key is null.
            if (!Objects.equals(key, cached[i])) {
                cached[i] = key;
                outputs[i] = ItemStack.EMPTY;
                try {
                    // An undecodable or non-item source leaves that route's preview output empty
                    // instead of failing.
                    var details = Platform.decodeSource(stack, minecraft.level);
                    if (details != null && details.getPrimaryOutput().what() instanceof AEItemKey output) outputs[i] = output.toStack();
                } catch (IllegalArgumentException ignored) {}
            }
        }
        redistribute.setSelected(menu.mode() == DistributionMode.ADAPTIVE);
        redistribute.setTooltip(Tooltip.create(Component.translatable(redistribute.isSelected()
            ? "gui.ae2mrp.adaptive_hint" : "gui.ae2mrp.strict_hint")));
        String ready = readiness();
        encode.active = ready.equals("ready");
        encode.setTooltip(Tooltip.create(Component.translatable(ready.equals("ready") ? "gui.ae2mrp.encode" : "status.ae2mrp." + ready)));
    }

    /**
     * Returns a status suffix, and the check order decides which message is shown. An occupied
     * result slot (9) wins, then fewer than two routes, then fewer than two enabled positive
     * weights, then a total other than 100, then a carrier slot (8) that is neither blank nor
     * encoded. For example, weights 60 and 40 on two enabled routes pass the count and total
     * checks.
     */
    private String readiness() {
        if (menu.getSlot(9).hasItem()) return "output_occupied";
        int routes = 0, positive = 0;
        for (int i = 0; i < 8; i++)
            if (menu.getSlot(i).hasItem()) {
                routes++;
                if (menu.enabled(i) && menu.weight(i) > 0) positive++;
            }
        if (routes < 2) return "route_count";
        if (positive < 2) return "positive_route_count";
        if (total() != 100) return "weight_total";
        ItemStack carrier = menu.getSlot(8).getItem();
        return carrier.is(Platform.blank()) || carrier.is(Platform.encoded()) ? "ready" : "carrier_required";
    }

    @Override
    public void updateBeforeRender() {
        super.updateBeforeRender();
        // Skips all syncing until the encoding panel field is set.
        if (encoding == null) return;
        refresh();
        encoding.prepare();
        // Copies the output's display name into the search field only when the menu's key changes,
        // so user edits to the search field are not replaced every frame.
        if (!searchedOutput.equals(menu.outputKey)) {
            searchedOutput = menu.outputKey;
            if (!searchedOutput.isEmpty()) try {
                AEKey key = Platform.readKey(TagParser.parseTag(searchedOutput), minecraft.level);
                if (key != null) ((PatternAccessScreenAccess) (Object) this).ae2mrp$searchField()
                    .setValue(key.getDisplayName().getString());
            } catch (CommandSyntaxException invalid) {
                // Malformed SNBT in the menu's output key is rethrown as IllegalStateException.
                throw new IllegalStateException("INVALID_PATTERN_ACCESS_OUTPUT", invalid);
            }
        }
    }

    @Override
    public void drawBG(GuiGraphics g, int x, int y, int mouseX, int mouseY, float partial) {
        super.drawBG(g, x, y, mouseX, mouseY, partial);
        Blitter background = Blitter.texture("guis/background.png");
        // Stretches the 254-pixel interior of the background texture into a 193 × MIDDLE_HEIGHT
        // middle section.
        background.src(1, 1, 254, 254).dest(x + 1, y + middleY, 193, MIDDLE_HEIGHT).blit(g);
        // Left and right one-pixel edges of the middle section.
        background.src(0, 1, 1, 254).dest(x, y + middleY, 1, MIDDLE_HEIGHT).blit(g);
        background.src(255, 1, 1, 254).dest(x + 194, y + middleY, 1, MIDDLE_HEIGHT).blit(g);
        // The footer is cut from pattern.png and pinned to the bottom of the image.
        Blitter.texture("guis/pattern.png").src(0, 71, 195, 180)
            .dest(x, y + imageHeight - NATIVE_FOOTER_HEIGHT).blit(g);
        // Slot frames for slots 0..9: routes 0..7, carrier 8 and result 9.
        for (int i = 0; i < 10; i++) drawSlot(g, x, y, menu.getSlot(i));
        // Registered slots start at REGISTRY_START (46) with nine per row. Row 2 covers 64..72.
        int first = EncoderMenu.REGISTRY_START + registrationRow * TerminalLogic.REGISTRATION_COLUMNS;
        for (int i = first; i < first + TerminalLogic.REGISTRATION_COLUMNS; i++) drawSlot(g, x, y, menu.getSlot(i));
    }

    private static void drawSlot(GuiGraphics g, int x, int y, Slot slot) {
        // The 18 × 18 frame is drawn one pixel up and left of the slot's item position.
        Icon.SLOT_BACKGROUND.getBlitter().dest(x + slot.x - 1, y + slot.y - 1, 18, 18).blit(g);
    }

    @Override
    public void drawFG(GuiGraphics g, int x, int y, int mouseX, int mouseY) {
        super.drawFG(g, x, y, mouseX, mouseY);
        g.drawString(font, Component.translatable("gui.ae2mrp.registered"), 8, middleY + 4, INK, false);
        g.drawString(font, Component.translatable("gui.ae2mrp.total", total()), 83, middleY + 112, INK, false);
        // A percent sign is drawn beside each weight box, using the same grid as the route cells.
        for (int i = 0; i < 8; i++) g.drawString(font, "%", 36 + i % 4 * 44, middleY + 36 + i / 4 * 35, INK, false);
        // Shows the one-based row number out of six, for example 3/6 when registrationRow is 2.
        g.drawString(font, registrationRow + 1 + "/6", 174, middleY + 114, INK, false);
        // Only the first non-empty decoded output, in route order, is drawn as the preview.
        for (ItemStack output : outputs) if (!output.isEmpty()) {
            g.renderFakeItem(output, 174, middleY + 1);
            break;
        }
    }

    @Override
    protected void slotClicked(Slot slot, int index, int button, ClickType type) {
        // Clicks on pattern-access slots never pick up items. A left click requests a reference to
        // that pattern, and every other click type is swallowed.
        if (slot instanceof PatternSlot) {
            if (type == ClickType.PICKUP && button == 0) menu.requestReference(slot.getItem());
            return;
        }
        super.slotClicked(slot, index, button, type);
    }

    // Rendering and mouse input are both mapped through uiScale so they stay in the same coordinates.
    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partial) {
        g.pose().pushPose();
        g.pose().scale((float) uiScale, (float) uiScale, 1F);
        super.render(g, (int) (mouseX / uiScale), (int) (mouseY / uiScale), partial);
        g.pose().popPose();
    }

    @Override
    protected void renderTooltip(GuiGraphics g, int x, int y) {
        // Native encoder slots get their tooltip from the encoding panel instead of the default
        // rendering.
        if (encoding != null && menu.nativeSlot(hoveredSlot)) encoding.drawNativeTooltip(g, hoveredSlot, x, y);
        else super.renderTooltip(g, x, y);
    }

    @Override
    public boolean mouseClicked(double x, double y, int button) {
        x /= uiScale;
        y /= uiScale;
        // Clicks in the footer band are first offered to the encoding panel's amount entry and go
        // to normal handling only if it declines.
        if (y >= topPos + imageHeight - NATIVE_FOOTER_HEIGHT && encoding.openAmount(x, y, button)) return true;
        return super.mouseClicked(x, y, button);
    }

    @Override
    public boolean mouseReleased(double x, double y, int button) {
        return super.mouseReleased(x / uiScale, y / uiScale, button);
    }

    @Override
    public boolean mouseDragged(double x, double y, int button, double dx, double dy) {
        // Drag deltas are divided by uiScale too, so dragging speed matches the scaled view.
        return super.mouseDragged(x / uiScale, y / uiScale, button, dx / uiScale, dy / uiScale);
    }

    /**
     * Icon button with a fixed icon and a translated message reused as its tooltip, sized 9 × 10
     * when compact or 16 × 16 otherwise.
     */
    private static final class NativeIconButton extends IconButton {
        private final Icon icon;

        NativeIconButton(int x, int y, Icon icon, String name, Runnable action) {
            super(button -> action.run());
            this.icon = icon; setX(x); setY(y); setHalfSize(true);
            setMessage(Component.translatable("gui.ae2mrp." + name));
            setTooltip(Tooltip.create(getMessage()));
        }

        protected Icon getIcon() { return icon; }
        /**
         * Keeps the widget's hit area in step with the drawn size whenever the mode changes.
         */
        @Override public void setHalfSize(boolean compact) { super.setHalfSize(compact); setWidth(compact ? 9 : 16); setHeight(compact ? 10 : 16); }

        @Override public void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partial) {
            // Full-size buttons use the standard IconButton rendering; only compact ones are drawn
            // here.
            if (!isHalfSize()) { super.renderWidget(graphics, mouseX, mouseY, partial); return; }
            graphics.pose().pushPose();
            // Lift the compact button above the surrounding panel.
            graphics.pose().translate(0, 0, 10);
            Icon.TOOLBAR_BUTTON_BACKGROUND.getBlitter().dest(getX(), getY(), 9, 10).blit(graphics);
            // Inactive buttons show the icon at half opacity.
            icon.getBlitter().dest(getX(), getY() + 1, 8, 8).opacity(active ? 1F : 0.5F).blit(graphics);
            graphics.pose().popPose();
        }

        /**
         * The tooltip area is the button's own bounds, so it follows any size change made by
         * setHalfSize.
         */
        public Rect2i getTooltipArea() { return new Rect2i(getX(), getY(), getWidth(), getHeight()); }
    }

}
