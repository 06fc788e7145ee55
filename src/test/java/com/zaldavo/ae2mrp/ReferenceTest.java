/*
 * Checks that a pattern picked from the encoder menu's pattern-access list becomes a ghost preview
 * in a source slot, which can be encoded alongside physical patterns while the original stays in
 * its provider. Each test gets a new game and three processing patterns that all make gold from
 * different inputs, so ItemStack.matches can tell them apart. It places an encoder and a provider
 * with the fixtures, then works mostly through the client menu, using the server menu for direct
 * calls. referenceRules covers slot choice, refused composites, bad tags, clearing, full slots, a
 * provider gone before encoding, and an offline network.
 */
package com.zaldavo.ae2mrp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.api.stacks.AEItemKey;
import appeng.menu.implementations.PatternAccessTermMenu;

import com.zaldavo.ae2mrp.core.DistributionMode;
import com.zaldavo.ae2mrp.encoder.EncoderMenu;
import com.zaldavo.ae2mrp.platform.EncoderBlockEntity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

import standin.Game;

class ReferenceTest {
    static final BlockPos POS = new BlockPos(0, 64, 0);
    final Game game = Game.start();
    final ItemStack iron = Fixtures.processing(Items.IRON_INGOT, 1, Items.GOLD_INGOT, 1);
    final ItemStack copper = Fixtures.processing(Items.COPPER_INGOT, 2, Items.GOLD_INGOT, 1);
    final ItemStack coal = Fixtures.processing(Items.COAL, 3, Items.GOLD_INGOT, 1);

    /** The patterns the client's pattern-access list shows, provider by provider. */
    private static List<ItemStack> listed(EncoderMenu client) {
        // Rows are flattened in provider order and empty slots are dropped, so index 0 is the
        // first pattern of the first provider.
        return client.providers.stream().flatMap(row -> row.patterns().stream()).filter(stack -> !stack.isEmpty()).toList();
    }

    @Test
    void aListedPatternBecomesAGhostSourceAndEncodes() {
        EncoderBlockEntity encoder = Fixtures.placeEncoder(game, POS);
        Fixtures.patternProvider(game, POS.relative(Direction.EAST), iron.copy(), copper.copy());
        EncoderMenu client = Fixtures.open(game, POS);
        // Both patterns from the single provider are listed.
        assertEquals(2, listed(client).size());

        client.requestReference(listed(client).get(0));
        assertTrue(client.preview(0) && ItemStack.matches(iron, client.getSlot(0).getItem()));
        // The output key is compared as the generic tag of gold, turned into a string.
        assertEquals(AEItemKey.of(Items.GOLD_INGOT).toTagGeneric(RegistryAccess.BUILTIN).toString(), client.outputKey);
        Fixtures.click(game, 0, 0, ClickType.PICKUP);
        assertTrue(client.getCarried().isEmpty(), "a ghost cannot be taken out");

        // A physical coal pattern goes into slot 1 and a blank carrier into slot 8, then button
        // 120 is pressed.
        Fixtures.put(game, coal.copy(), 1);
        Fixtures.put(game, new ItemStack(MrpMod.BLANK.get()), 8);
        Fixtures.button(game, 120);
        assertEquals("encoded", client.statusKey());
        // The carrier in slot 9 holds a list of compound tags (type 10), one for the iron ghost
        // and one for the coal pattern, which gives 2.
        assertEquals(2, client.getSlot(9).getItem().get(MrpMod.CONFIGURATION.get()).getList("patterns", 10).size());
        assertTrue(encoder.inventory.physical(1).isEmpty(), "the physical source went back");
        assertTrue(ItemStack.matches(iron, listed(client).get(0)), "the referenced pattern stays in its provider");
    }

    @Test
    void referenceRules() {
        EncoderBlockEntity encoder = Fixtures.placeEncoder(game, POS);
        ItemStack composite = Fixtures.composite(game, POS, DistributionMode.STRICT, new int[] {50, 50}, iron.copy(), copper.copy());
        var provider = Fixtures.patternProvider(game, POS.relative(Direction.EAST), iron.copy(), copper.copy(), composite.copy());
        EncoderMenu client = Fixtures.open(game, POS);
        EncoderMenu server = Fixtures.serverMenu(game);

        client.requestReference(iron);
        client.requestReference(copper);
        // Iron takes slot 0, so copper finds the selected slot occupied and goes to slot 1.
        assertTrue(client.preview(1), "an occupied selected slot falls back to the first empty one");
        client.requestReference(composite);
        assertTrue(client.getSlot(2).getItem().isEmpty(), "a composite is never referenced");
        // A string that does not parse as a tag is refused.
        assertFalse(server.selectReference("{not a tag"));

        Fixtures.button(game, 102);
        Fixtures.button(game, 110);
        assertTrue(client.getSlot(1).getItem().isEmpty(), "route 110 clears the selected preview");

        // Slots 1 to 7 get patterns that differ by their nugget count; with the iron ghost in slot
        // 0, every source slot is occupied.
        for (int i = 1; i < 8; i++) Fixtures.put(game, Fixtures.processing(Items.IRON_NUGGET, i, Items.GOLD_INGOT, 1), i);
        client.requestReference(copper);
        assertEquals("slots_full", client.statusKey());

        // The provider is removed before encoding, so the iron reference no longer has a pattern
        // on the network.
        game.overworld().removeBlock(provider.getBlockPos(), false);
        Fixtures.put(game, new ItemStack(MrpMod.BLANK.get()), 8);
        Fixtures.button(game, 120);
        assertEquals("stale_reference", client.statusKey());
        assertTrue(client.providers.isEmpty());

        // With the node destroyed, encoding reports that the network is offline and slot 9 stays
        // empty.
        encoder.terminal.node().destroy();
        Fixtures.button(game, 120);
        assertEquals("network_offline", client.statusKey());
        assertTrue(client.getSlot(9).getItem().isEmpty());
    }
}
