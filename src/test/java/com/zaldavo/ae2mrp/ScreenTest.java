/*
 * Drives the encoder screen with simulated window resizes, mouse clicks, scrolling and key
 * presses, then checks the result on the client and server menus. open() resizes the window, works
 * out the scale between screen and window coordinates, and opens a freshly placed encoder. find()
 * and one() look up widgets by the translation key of their message or their tooltip, and click()
 * presses the centre of a widget in window coordinates. The first test encodes a composite in a
 * short window; the second checks the order of readiness messages, registration-row paging, and
 * how many list rows fit each window height.
 */
package com.zaldavo.ae2mrp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.client.gui.widgets.AETextField;

import com.zaldavo.ae2mrp.client.EncoderScreen;
import com.zaldavo.ae2mrp.core.DistributionMode;
import com.zaldavo.ae2mrp.encoder.EncoderMenu;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

import standin.Game;

class ScreenTest {
    static final BlockPos POS = new BlockPos(0, 64, 0);
    final Game game = Game.start();
    final ItemStack iron = Fixtures.processing(Items.IRON_INGOT, 1, Items.GOLD_INGOT, 1);
    final ItemStack copper = Fixtures.processing(Items.COPPER_INGOT, 2, Items.GOLD_INGOT, 4);
    EncoderScreen screen;
    /**
     * Starts at 1 and is set by open() before any click.
     */
    double scale = 1;

    /** A window of that GUI-scaled size, then the player opens the encoder at POS. */
    EncoderMenu open(int width, int height) {
        game.client.resizeDisplay(width, height);
        // For a height of 300, (300 - 8) / 389 ≈ 0.75; for 1000 the ratio exceeds 1 and is capped
        // at 1.
        scale = Math.min(1, (height - 8) / 389.0); // the screen's minimum height fits the window
        Fixtures.placeEncoder(game, POS);
        EncoderMenu menu = Fixtures.open(game, POS);
        screen = assertInstanceOf(EncoderScreen.class, game.client.screen);
        return menu;
    }

    List<AbstractWidget> find(String key) {
        // && binds tighter than ||, so a widget matches by its message key, or by its tooltip key
        // when it has a tooltip.
        return screen.children().stream().filter(w -> w.getMessage().key().equals(key)
                || w.getTooltip() != null && w.getTooltip().message().key().equals(key)).toList();
    }

    /**
     * Takes the first match and throws if none is found.
     */
    AbstractWidget one(String key) { return find(key).get(0); }

    void render() { screen.render(new GuiGraphics(), 0, 0, 0); }

    /** A left click at the middle of the widget, where the window shows it. */
    void click(AbstractWidget w) {
        // Widget coordinates are in screen space, so they are multiplied by scale to reach the
        // window position the screen receives.
        screen.mouseClicked((w.getX() + w.getWidth() / 2.0) * scale, (w.getY() + w.getHeight() / 2.0) * scale, 0);
    }

    void type(AbstractWidget field, String text) {
        click(field);
        // Deletes as many characters as the field holds, then types the new text one character at
        // a time.
        for (int i = ((EditBox) field).getValue().length(); i > 0; i--) screen.keyPressed(259, 0, 0); // backspace
        for (char c : text.toCharArray()) screen.charTyped(c, 0);
    }

    String readiness() {
        render();
        // Readiness is read from the encode button's tooltip after a render.
        return one("gui.ae2mrp.encode").getTooltip().message().key();
    }

    @Test
    void aPlayerEncodesThroughTheScreenOfAShortWindow() {
        // The copper pattern uses 2 copper to make 4 gold, so it can be told apart from the iron
        // one.
        Fixtures.patternProvider(game, POS.relative(Direction.EAST), copper.copy());
        EncoderMenu client = open(480, 300);
        render();
        // The click point is offset from the search field and scaled like click().
        screen.mouseClicked((search().getX() - 89) * scale, (search().getY() + 15) * scale, 0); // the first listed pattern
        assertTrue(client.preview(0) && ItemStack.matches(copper, client.getSlot(0).getItem()));
        Fixtures.put(game, iron.copy(), 1);
        render();
        EncoderMenu server = Fixtures.serverMenu(game);
        List<AbstractWidget> weights = find("gui.ae2mrp.weight");
        // Eight weight fields are found.
        assertEquals(8, weights.size());
        type(weights.get(0), "60");
        type(weights.get(1), "40");
        // Weights typed on the client reach the server menu.
        assertEquals(60, server.weight(0));
        assertEquals(40, server.weight(1));

        // The second toggle belongs to route 1; disabling it leaves one positive route, so
        // encoding is inactive.
        AbstractWidget toggle = find("gui.ae2mrp.toggle").get(1);
        click(toggle);
        assertFalse(server.enabled(1));
        render();
        assertFalse(one("gui.ae2mrp.encode").active, "one positive route is not enough");
        click(toggle);
        assertTrue(server.enabled(1));

        click(one("gui.ae2mrp.adaptive"));
        assertEquals(DistributionMode.ADAPTIVE, server.mode());
        Fixtures.put(game, new ItemStack(MrpMod.BLANK.get()), 8);
        render();
        click(one("gui.ae2mrp.encode"));
        assertTrue(server.getSlot(9).getItem().is(MrpMod.ENCODED.get()));
        // The encoded carrier records the mode as the enum's name.
        assertEquals("ADAPTIVE", server.getSlot(9).getItem().get(MrpMod.CONFIGURATION.get()).getString("distributionMode"));
    }

    @Test
    void readinessOrderRegistrationPagingAndTheLayoutBounds() {
        // Height 1000 keeps the scale at 1.
        EncoderMenu client = open(480, 1000);
        // With no routes, route count is the first reason shown.
        assertEquals("status.ae2mrp.route_count", readiness());
        Fixtures.put(game, iron.copy(), 0);
        Fixtures.put(game, copper.copy(), 1);
        // Each following step fixes one condition, so the next reason in order shows.
        Fixtures.button(game, 102);
        Fixtures.button(game, 0);
        assertEquals("status.ae2mrp.positive_route_count", readiness(), "before the total of 50");
        Fixtures.button(game, 30);
        assertEquals("status.ae2mrp.weight_total", readiness());
        Fixtures.button(game, 101);
        Fixtures.button(game, 70);
        assertEquals("status.ae2mrp.carrier_required", readiness());
        Fixtures.put(game, new ItemStack(MrpMod.BLANK.get()), 8);
        assertEquals("gui.ae2mrp.encode", readiness());
        assertTrue(one("gui.ae2mrp.encode").active);
        click(one("gui.ae2mrp.encode"));
        assertEquals("status.ae2mrp.output_occupied", readiness(), "an occupied output comes before the empty routes");

        // Paging: six rows, one shown; the arrows stop at the ends, the wheel works over the strip only.
        AbstractWidget previous = one("gui.ae2mrp.previous_registration_row"), next = one("gui.ae2mrp.next_registration_row");
        assertFalse(previous.active);
        // Row 0 reaches row 5 in 5 clicks; the sixth click is at the end and changes nothing.
        for (int i = 0; i < 6; i++) click(next);
        assertFalse(next.active);
        assertTrue(previous.active);
        double stripX = previous.getX() + 1, stripY = previous.getY() + 1;
        AbstractWidget encode = one("gui.ae2mrp.encode");
        // Scrolling over the encode button, outside the strip, leaves the row as it is.
        screen.mouseScrolled(encode.getX() + 1, encode.getY() + 1, 0, 1);
        assertFalse(next.active, "the wheel outside the strip is ignored");
        screen.mouseScrolled(stripX, stripY, 0, 1);
        assertTrue(next.active);
        screen.mouseScrolled(stripX, stripY, 0, -1);
        assertFalse(next.active);
        // The composite, clicked into the first slot of the strip, lands in the sixth row.
        Fixtures.click(game, 9, 0, ClickType.PICKUP);
        screen.mouseClicked(previous.getX() - 166, previous.getY() + 3, 0);
        assertTrue(Fixtures.serverMenu(game).getSlot(EncoderMenu.REGISTRY_START + 5 * 9).getItem().is(MrpMod.ENCODED.get()));
        assertTrue(client.getCarried().isEmpty());

        // The list keeps 2 to 6 rows; a short window scales the screen down to its minimum height.
        assertEquals(6, rows());
        // At a height of 300 the screen is shown at 639 by 400, which leaves room for only 2 rows.
        game.client.resizeDisplay(480, 300);
        assertEquals(639, screen.width);
        assertEquals(400, screen.height);
        assertEquals(2, rows());
    }

    /** Pattern-access rows, from where the list's search field and the encode arrow sit. */
    int rows() {
        // The distance from the search field to the encode button, less a fixed 121, divided by 18
        // per row.
        return (one("gui.ae2mrp.encode").getY() - search().getY() - 121) / 18;
    }

    /** The pattern-access list's search field, 4 px under the top edge. */
    AbstractWidget search() { return screen.children().stream().filter(w -> w instanceof AETextField).findFirst().orElseThrow(); }
}
