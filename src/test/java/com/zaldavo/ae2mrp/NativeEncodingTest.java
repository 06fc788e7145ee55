/*
 * Tests the AE2 pattern-encoding panel that the encoder menu carries through nativeEncoder(). One
 * test fills ghost slots by clicking the rendered EncoderScreen, encodes a processing pattern and
 * then uses the result as a composite source. Another checks that mode and substitution settings
 * persist per host across a chunk reload, and that changes are refused once the grid node is gone.
 * A third drives AE2 inventory actions on the server menu and reads the client copy after each
 * tick.
 */
package com.zaldavo.ae2mrp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.api.crafting.IPatternDetails;
import appeng.api.crafting.PatternDetailsHelper;
import appeng.api.parts.PartHelper;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.GenericStack;
import appeng.core.definitions.AEItems;
import appeng.helpers.InventoryAction;
import appeng.menu.SlotSemantic;
import appeng.menu.SlotSemantics;
import appeng.parts.encoding.EncodingMode;
import appeng.parts.encoding.PatternEncodingLogic;

import com.zaldavo.ae2mrp.client.EncoderScreen;
import com.zaldavo.ae2mrp.encoder.EncoderMenu;
import com.zaldavo.ae2mrp.platform.EncoderBlockEntity;
import com.zaldavo.ae2mrp.platform.NativeEncodingMenu;

import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

import standin.Game;

class NativeEncodingTest {
    static final BlockPos POS = new BlockPos(0, 64, 0);
    final Game game = Game.start();

    /** The menu index of a native slot, as the client sees it. */
    private int slot(SlotSemantic semantic, int n) {
        // Finds slots by their AE2 semantic and returns the menu index of the nth one.
        return ((EncoderMenu) game.client.player.containerMenu).getSlots(semantic).get(n).index;
    }

    /** The player picks up a stack from the hotbar and left-clicks the native ghost slot with it in the open screen. */
    private void setFilter(Item item, int count, SlotSemantic semantic, int n) {
        // carry leaves the stack on the cursor for the click that follows.
        carry(new ItemStack(item, count));
        EncoderScreen screen = (EncoderScreen) game.client.screen;
        Slot slot = ((EncoderMenu) game.client.player.containerMenu).getSlots(semantic).get(n);
        // The screen is rendered once before the click is sent at screen coordinates.
        screen.render(new GuiGraphics(), 0, 0, 0);
        // Adding 8 to the slot position aims at the middle of the 16-pixel slot, offset by the
        // screen's left and top edges.
        screen.mouseClicked(screen.getGuiLeft() + slot.x + 8, screen.getGuiTop() + slot.y + 8, 0);
        // Whatever is still carried goes back into hotbar slot 37, so the next carry starts with
        // an empty cursor.
        Fixtures.click(game, 37, 0, ClickType.PICKUP);
    }

    private void carry(ItemStack stack) {
        // Hotbar slot 0 is menu slot 37.
        game.player.getInventory().setItem(0, stack);
        Fixtures.click(game, 37, 0, ClickType.PICKUP);
    }

    @Test
    void encodesAProcessingPatternInThePanel() {
        game.client.resizeDisplay(480, 1000); // the screen is drawn unscaled
        Fixtures.placeEncoder(game, POS);
        EncoderMenu client = Fixtures.open(game, POS);
        NativeEncodingMenu panel = client.nativeEncoder();
        panel.setMode(EncodingMode.PROCESSING);
        assertEquals(EncodingMode.PROCESSING, panel.getMode());

        // The inputs are 2 iron and 1 coal, and the output is 3 gold.
        setFilter(Items.IRON_INGOT, 2, SlotSemantics.PROCESSING_INPUTS, 0);
        setFilter(Items.COAL, 1, SlotSemantics.PROCESSING_INPUTS, 1);
        setFilter(Items.GOLD_INGOT, 3, SlotSemantics.PROCESSING_OUTPUTS, 0);
        game.player.getInventory().setItem(0, AEItems.BLANK_PATTERN.stack(2));
        game.tick(1);
        // Shift-clicking sends the 2 blank patterns into the panel's blank pattern slot.
        Fixtures.click(game, 37, 0, ClickType.QUICK_MOVE);
        panel.encode();

        ItemStack encoded = client.getSlot(slot(SlotSemantics.ENCODED_PATTERN, 0)).getItem();
        IPatternDetails details = PatternDetailsHelper.decodePattern(encoded, game.overworld());
        assertEquals(new GenericStack(AEItemKey.of(Items.GOLD_INGOT), 3), details.getPrimaryOutput());
        assertEquals(2, details.getInputs().length);
        assertEquals(new GenericStack(AEItemKey.of(Items.IRON_INGOT), 2), details.getInputs()[0].getPossibleInputs()[0]);
        // Encoding used up one of the 2 blanks.
        assertEquals(1, client.getSlot(slot(SlotSemantics.BLANK_PATTERN, 0)).getItem().getCount());

        Fixtures.click(game, slot(SlotSemantics.ENCODED_PATTERN, 0), 0, ClickType.PICKUP);
        // Menu slot 0 is the first composite source slot.
        Fixtures.click(game, 0, 0, ClickType.PICKUP);
        assertTrue(ItemStack.matches(encoded, client.getSlot(0).getItem()), "the new pattern is a composite source");

        // clear empties the panel's ghost slots.
        panel.clear();
        assertTrue(client.getSlot(slot(SlotSemantics.PROCESSING_INPUTS, 0)).getItem().isEmpty());
    }

    @Test
    void actionsNeedTheNetworkAndSettingsStayWithEachHost() {
        Fixtures.placeEncoder(game, POS);
        // The panel sets PROCESSING mode, turns substitution on and turns fluid substitution off.
        setSettings(POS);
        game.overworld().unloadChunk(POS);
        game.overworld().loadChunk(POS);
        // The block entity is fetched again after the reload, so the check reads the loaded state.
        assertSettings(((EncoderBlockEntity) game.overworld().getBlockEntity(POS)).getLogic());

        BlockPos bus = new BlockPos(64, 64, 0);
        Fixtures.placePart(game, bus);
        setSettings(bus);
        game.overworld().unloadChunk(bus);
        game.overworld().loadChunk(bus);
        // The part is looked up again on each get, after its chunk reload.
        Supplier<PatternEncodingLogic> part = () -> ((com.zaldavo.ae2mrp.platform.EncoderPart) PartHelper.getPart(game.overworld(), bus, Direction.UP)).getLogic();
        assertSettings(part.get());

        game.tick(1);
        EncoderMenu client = Fixtures.open(game, POS);
        ((EncoderBlockEntity) game.overworld().getBlockEntity(POS)).terminal.node().destroy();
        game.tick(1);
        assertFalse(client.online());
        client.nativeEncoder().setMode(EncodingMode.CRAFTING);
        client.nativeEncoder().setSubstitute(false);
        assertEquals(EncodingMode.PROCESSING, client.nativeEncoder().getMode(), "refused while offline");
        // Substitution stays true from setSettings, so setSubstitute(false) was also refused.
        assertTrue(client.substitution);
    }

    private void setSettings(BlockPos pos) {
        NativeEncodingMenu panel = Fixtures.open(game, pos).nativeEncoder();
        panel.setMode(EncodingMode.PROCESSING);
        panel.setSubstitute(true);
        panel.setSubstituteFluids(false);
        game.player.closeContainer();
    }

    private static void assertSettings(PatternEncodingLogic logic) {
        assertEquals(EncodingMode.PROCESSING, logic.getMode());
        assertTrue(logic.isSubstitution());
        assertFalse(logic.isFluidSubstitution());
    }

    @Test
    void inventoryActionsMoveTheCarriedStack() {
        Fixtures.placeEncoder(game, POS);
        EncoderMenu client = Fixtures.open(game, POS);
        EncoderMenu server = Fixtures.serverMenu(game);
        int blank = slot(SlotSemantics.BLANK_PATTERN, 0);
        carry(AEItems.BLANK_PATTERN.stack(3));
        // doAction runs on the server menu, and each following tick syncs the slot and the cursor
        // to the client copy.
        server.doAction(game.player, InventoryAction.PICKUP_OR_SET_DOWN, blank, 0);
        game.tick(1);
        assertEquals(3, client.getSlot(blank).getItem().getCount());
        assertTrue(client.getCarried().isEmpty());

        // A right-click on 3 leaves 2 on the cursor and 1 in the slot.
        server.doAction(game.player, InventoryAction.SPLIT_OR_PLACE_SINGLE, blank, 0);
        game.tick(1);
        assertEquals(2, client.getCarried().getCount(), "a right click takes half");
        // The 2 carried patterns go into hotbar slot 0, which carry emptied.
        Fixtures.click(game, 37, 0, ClickType.PICKUP);

        // MOVE_REGION moves the slot's 1 remaining pattern into the inventory, where it joins the
        // 2 there to make 3.
        server.doAction(game.player, InventoryAction.MOVE_REGION, blank, 0);
        game.tick(1);
        assertTrue(client.getSlot(blank).getItem().isEmpty());
        assertEquals(3, client.getSlot(37).getItem().getCount(), "a region move goes back to the inventory");
        // The 3 are picked up again before an action on slot 5, a composite source slot.
        Fixtures.click(game, 37, 0, ClickType.PICKUP);
        server.doAction(game.player, InventoryAction.PICKUP_OR_SET_DOWN, 5, 0);
        game.tick(1);
        assertTrue(client.getSlot(5).getItem().isEmpty() && client.getCarried().getCount() == 3, "only native slots take actions");
    }
}
