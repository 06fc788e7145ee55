/*
 * Exercises the wireless encoder terminal from binding to use: the player sneak-uses a terminal on
 * the block at BUS, then uses it from a set distance, and each test checks the chat message key or
 * the open menu that results. Both helpers act on the one Game player, so each call changes that
 * player's sneak state, position or messages for the calls after it. useAt clears messages before
 * it acts, so each lastMessage check reads the result of one use.
 */
package com.zaldavo.ae2mrp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.menu.locator.MenuLocators;

import com.zaldavo.ae2mrp.encoder.EncoderMenu;
import com.zaldavo.ae2mrp.platform.WirelessData;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

import standin.Game;

class WirelessTest {
    /**
     * AP is one block east of BUS, so a player at x 14.5 is 14 blocks from the bus and 13 from the
     * access point.
     */
    private static final BlockPos BUS = new BlockPos(0, 64, 0), AP = BUS.relative(Direction.EAST);

    /** The player sneak-uses the terminal in hand on the given face of the block at pos. */
    private static void bind(Game game, BlockPos pos) {
        // Sneaking is reset afterwards so later actions by the same player are plain uses.
        game.player.setShiftKeyDown(true);
        // The face is UP whatever block is clicked, which is why the first test expects UP's
        // ordinal to be stored.
        game.use(pos, Direction.UP);
        game.player.setShiftKeyDown(false);
    }

    /** The player stands at x (the bus is at x 0) and uses the terminal in hand; earlier messages are cleared. */
    private static void useAt(Game game, double x) {
        // Clearing first leaves in messages only what this use adds.
        game.player.messages.clear();
        // Only x changes between calls, so x alone sets the distance to the bus and the access
        // point.
        game.player.setPos(x, 64.5, 0.5);
        game.player.useItem(InteractionHand.MAIN_HAND);
    }

    @Test
    void bindsToAPartOpensFromAfarAndClosesOnceTheItemMoves() {
        Game game = Game.start();
        Fixtures.partNetwork(game, BUS);
        ItemStack terminal = Fixtures.wirelessTerminal(game, AP, 1000);
        bind(game, BUS);
        assertEquals("message.ae2mrp.terminal_bound", Fixtures.lastMessage(game));
        // A part binding keeps the clicked face, while an encoder-block binding stores -1, as the
        // last test shows.
        assertEquals(Direction.UP.ordinal(), WirelessData.side(terminal));

        useAt(game, 14.5); // 14 blocks from the encoder, 13 from the access point
        assertInstanceOf(EncoderMenu.class, game.client.player.containerMenu);
        EncoderMenu menu = Fixtures.serverMenu(game);
        // The menu must survive three ticks while the terminal stays in slot 0.
        game.tick(3);
        assertSame(menu, game.player.containerMenu);

        // Moving the terminal from slot 0 to slot 5 closes the menu on the next tick, even though
        // the player still carries it.
        game.player.getInventory().setItem(0, ItemStack.EMPTY);
        game.player.getInventory().setItem(5, terminal);
        game.tick(1);
        assertNull(game.player.containerMenu);
        // Putting it back in slot 0 does not revive the closed menu; only a fresh open gives a
        // working one.
        game.player.getInventory().setItem(5, ItemStack.EMPTY);
        game.player.getInventory().setItem(0, terminal);
        assertFalse(menu.stillValid(game.player), "an invalid wireless menu never comes back");
        assertTrue(MrpMod.WIRELESS.get().openFromInventory(game.player, MenuLocators.forInventorySlot(0)), "AE2's hotkey path");
        assertInstanceOf(EncoderMenu.class, game.player.containerMenu);
    }

    @Test
    void refusesUnboundUnavailableOtherNetworkUnpoweredAndOutOfRange() {
        Game game = Game.start();
        Fixtures.partNetwork(game, BUS);
        BlockPos otherAp = new BlockPos(100, 64, 100);
        game.overworld().setBlockAndUpdate(otherAp, appeng.block.crafting.NodeBlock.WIRELESS_ACCESS_POINT.defaultBlockState());
        game.tick(1);
        // Charged with 0, so the first bound use below fails for lack of power.
        ItemStack terminal = Fixtures.wirelessTerminal(game, AP, 0);
        // The unbound message comes even with no power, so the binding is checked before the
        // charge.
        useAt(game, 2.5);
        assertEquals("message.ae2mrp.terminal_unbound", Fixtures.lastMessage(game));

        bind(game, BUS);
        useAt(game, 2.5);
        assertEquals("message.ae2mrp.wireless_unavailable", Fixtures.lastMessage(game), "no power");
        MrpMod.WIRELESS.get().injectAEPower(terminal, 1000);
        // At x 40.5 the player is about 39 blocks from AP, far past the 13 blocks that worked in
        // the first test.
        useAt(game, 40.5);
        assertEquals("message.ae2mrp.wireless_unavailable", Fixtures.lastMessage(game), "no access point in range");

        // Using the terminal on the far access point links it there, so its network no longer
        // matches the bound bus.
        game.use(otherAp, Direction.UP);
        useAt(game, 2.5);
        assertEquals("message.ae2mrp.wrong_network", Fixtures.lastMessage(game));

        // Linking back to AP restores the network, so the next failure comes only from the
        // unloaded chunk.
        game.use(AP, Direction.UP);
        game.overworld().unloadChunk(BUS);
        useAt(game, 2.5);
        assertEquals("message.ae2mrp.terminal_unavailable", Fixtures.lastMessage(game));
        assertNull(game.player.containerMenu);

        GlobalPos at = GlobalPos.of(Level.OVERWORLD, BUS);
        // 6 and -2 lie just outside the values seen above: -1 for a block binding and the
        // Direction ordinals up to 5.
        assertThrows(IllegalArgumentException.class, () -> WirelessData.bind(terminal, at, 6));
        assertThrows(IllegalArgumentException.class, () -> WirelessData.bind(terminal, at, -2));
    }

    @Test
    void bindsToAnEncoderBlockAndLocksItsSlotInTheMenu() {
        Game game = Game.start();
        Fixtures.placeEncoder(game, BUS);
        // The access point is placed on its own here, since only the encoder block comes from
        // Fixtures.
        game.overworld().setBlockAndUpdate(AP, appeng.block.crafting.NodeBlock.WIRELESS_ACCESS_POINT.defaultBlockState());
        game.tick(1);
        ItemStack terminal = Fixtures.wirelessTerminal(game, AP, 1000);
        bind(game, BUS);
        assertEquals(GlobalPos.of(Level.OVERWORLD, BUS), WirelessData.target(terminal));
        assertEquals(-1, WirelessData.side(terminal));
        // 12 blocks out, within the range that worked in the first test.
        useAt(game, 12.5);
        EncoderMenu menu = Fixtures.serverMenu(game);
        assertTrue(menu != null && menu.stillValid(game.player));

        // Pickup, swap and quick-move clicks on menu slots 37 and 40 must all leave the terminal
        // in inventory slot 0 and keep the menu open.
        Fixtures.click(game, 37, 0, ClickType.PICKUP);
        assertTrue(menu.getCarried().isEmpty());
        Fixtures.click(game, 40, 0, ClickType.SWAP);
        Fixtures.click(game, 37, 0, ClickType.QUICK_MOVE);
        game.tick(1);
        // Same instance, not an equal copy: the stack never left the slot.
        assertSame(terminal, game.player.getInventory().getItem(0));
        assertSame(menu, game.player.containerMenu);
    }
}
