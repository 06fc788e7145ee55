/*
 * Exercises composite encoding through the encoder menu from the player's side. Fixtures puts
 * stacks into menu slots and presses menu buttons as the client would, and the tests read the
 * client's synced menu or the result's configuration component. Slots 0 to 7 take source patterns,
 * slot 8 the carrier and slot 9 the result. The tests cover the part host and the block host,
 * reloading a carrier into a draft, saving hosts across a chunk reload, refusal statuses and
 * shift-click routing. The distributor and definition rules are checked directly, outside the
 * menu.
 */
package com.zaldavo.ae2mrp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.api.parts.PartHelper;
import appeng.api.stacks.AEItemKey;
import appeng.blockentity.networking.CableBusBlockEntity;
import appeng.core.definitions.AEItems;
import appeng.menu.SlotSemantics;

import com.zaldavo.ae2mrp.core.DistributionMode;
import com.zaldavo.ae2mrp.core.StrictDistributor;
import com.zaldavo.ae2mrp.encoder.EncoderMenu;
import com.zaldavo.ae2mrp.encoder.EncoderState;
import com.zaldavo.ae2mrp.pattern.CompositeDefinition;
import com.zaldavo.ae2mrp.platform.EncoderBlockEntity;
import com.zaldavo.ae2mrp.platform.EncoderHost;
import com.zaldavo.ae2mrp.platform.EncoderPart;

import java.math.BigInteger;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

import standin.Game;

class EncodeTest {
    static final BlockPos POS = new BlockPos(0, 64, 0);
    /**
     * JUnit makes a new instance for each test method, so each test starts its own world.
     */
    final Game game = Game.start();
    final ItemStack iron = Fixtures.processing(Items.IRON_INGOT, 1, Items.GOLD_INGOT, 1);
    /**
     * Both patterns output gold, so they can be routes of one composite. Copper's 2 in and 4 out
     * shows up later as outputPerOperation 4.
     */
    final ItemStack copper = Fixtures.processing(Items.COPPER_INGOT, 2, Items.GOLD_INGOT, 4);

    @Test
    void encodesACompositeAtAPartOnACableBus() {
        Fixtures.placePart(game, POS);
        assertTrue(game.player.getInventory().getItem(0).isEmpty(), "the part item was used up");
        EncoderMenu client = Fixtures.open(game, POS);
        // As Fixtures.encode sets it up, weights 75 and 25 go to routes 0 and 1, and STRICT is
        // chosen before encode is pressed.
        Fixtures.encode(game, DistributionMode.STRICT, new int[] {75, 25}, iron.copy(), copper.copy());

        ItemStack result = client.getSlot(9).getItem();
        // The encoded composite keeps its settings as NBT in the mod's configuration data
        // component.
        CompoundTag config = result.get(MrpMod.CONFIGURATION.get());
        assertEquals(1, config.getInt("schemaVersion"));
        assertEquals("STRICT", config.getString("distributionMode"));
        // A first encode starts the revision at 0. Reencoding a loaded carrier raises it, as the
        // next test shows.
        assertEquals(0L, config.getLong("configurationRevision"));
        assertEquals(AEItemKey.of(Items.GOLD_INGOT).toTagGeneric(RegistryAccess.BUILTIN), config.getCompound("primaryOutput"));
        // 10 is the NBT type id of compound tags, so each list entry is one route's compound.
        ListTag routes = config.getList("patterns", 10);
        assertEquals(2, routes.size());
        // Route entries keep the source order. Index 1 is the copper pattern, stored both as a
        // full stack and as its AE2 key tag.
        assertTrue(ItemStack.matches(copper, ItemStack.parseOptional(RegistryAccess.BUILTIN, routes.getCompound(1).getCompound("pattern"))));
        assertEquals(AEItemKey.of(copper).toTagGeneric(RegistryAccess.BUILTIN), routes.getCompound(1).getCompound("patternIdentity"));
        assertEquals(75, routes.getCompound(0).getInt("weight"));
        assertEquals(25, routes.getCompound(1).getInt("weight"));
        assertTrue(routes.getCompound(1).getBoolean("enabled"));
        assertEquals("encoded", client.statusKey());
        assertTrue(client.getSlot(0).getItem().isEmpty() && client.getSlot(8).getItem().isEmpty());
        // count counts matching slots, so 2 means one iron stack and one copper stack are back in
        // the player's 36 slots.
        assertEquals(2, count(iron) + count(copper), "the sources went back to the player");
    }

    @Test
    void anEncodedCarrierReloadsItsDraftAndReencodesAsTheNextRevision() {
        Fixtures.placeEncoder(game, POS);
        // Fixtures.composite takes the result out of slot 9 and closes the menu, so the encoder is
        // empty again.
        ItemStack composite = Fixtures.composite(game, POS, DistributionMode.ADAPTIVE, new int[] {75, 25}, iron.copy(), copper.copy());
        EncoderMenu client = Fixtures.open(game, POS);
        // Clicking the encoded composite into the carrier slot loads its draft.
        Fixtures.put(game, composite, 8);
        // This count is taken before reencoding. The check afterwards shows that ghost sources
        // hand nothing back.
        int returned = count(iron) + count(copper);

        // The sources show as previews in slots 0 and 1, with the stored weights and mode, and not
        // as physical stacks.
        assertTrue(client.preview(0) && client.preview(1));
        assertTrue(ItemStack.matches(copper, client.getSlot(1).getItem()));
        assertEquals(75, client.weight(0));
        assertEquals(DistributionMode.ADAPTIVE, client.mode());
        Fixtures.click(game, 1, 0, ClickType.PICKUP);
        assertTrue(client.getCarried().isEmpty(), "a ghost cannot be taken out");

        // 120 is the encode button used by Fixtures.encode. Pressed with the sources untouched, it
        // reencodes the loaded draft.
        Fixtures.button(game, 120);
        CompoundTag config = client.getSlot(9).getItem().get(MrpMod.CONFIGURATION.get());
        // The carrier loaded revision 0, so the new result is revision 1.
        assertEquals(1L, config.getLong("configurationRevision"));
        assertEquals("ADAPTIVE", config.getString("distributionMode"));
        assertEquals(returned, count(iron) + count(copper), "ghost sources return nothing");
    }

    @Test
    void bothHostsKeepTheirContentsThroughAReloadAndThePartDropsThem() {
        Fixtures.placeEncoder(game, POS);
        ItemStack composite = Fixtures.composite(game, POS, DistributionMode.STRICT, new int[] {50, 50}, iron.copy(), copper.copy());
        fill(POS, composite);
        // Unloading and reloading the chunk sends the host through save and load, so assertFilled
        // sees only what was kept.
        game.overworld().unloadChunk(POS);
        game.overworld().loadChunk(POS);
        game.tick(1);
        assertFilled((EncoderBlockEntity) game.overworld().getBlockEntity(POS), composite);

        // x 64 lies in chunk 4 and x 0 in chunk 0, so reloading one host's chunk does not touch
        // the other host.
        BlockPos bus = new BlockPos(64, 64, 0);
        Fixtures.placePart(game, bus);
        fill(bus, composite);
        game.overworld().unloadChunk(bus);
        game.overworld().loadChunk(bus);
        game.tick(1);
        EncoderPart part = (EncoderPart) PartHelper.getPart(game.overworld(), bus, Direction.UP);
        assertFilled(part, composite);
        // A non-null grid shows that the reloaded part was connected again, not only restored.
        assertTrue(part.terminal().grid() != null, "the reloaded part joined a grid");

        // removePart returns what the part drops. The loop below checks for the part item, both
        // sources, the blank carrier and the registered composite.
        List<ItemStack> drops = ((CableBusBlockEntity) game.overworld().getBlockEntity(bus)).removePart(Direction.UP);
        assertNull(PartHelper.getPart(game.overworld(), bus, Direction.UP));
        for (ItemStack expected : List.of(new ItemStack(MrpMod.ENCODER_ITEM.get()), iron, copper, new ItemStack(MrpMod.BLANK.get()), composite))
            assertTrue(drops.stream().anyMatch(drop -> ItemStack.matches(drop, expected)), "drops " + expected);
    }

    /** The player fills the encoder at pos: two sources, a carrier, a registered composite, weights 70/30, route 3 off, ADAPTIVE. */
    private void fill(BlockPos pos, ItemStack composite) {
        Fixtures.open(game, pos);
        Fixtures.put(game, iron.copy(), 0);
        Fixtures.put(game, copper.copy(), 1);
        Fixtures.put(game, new ItemStack(MrpMod.BLANK.get()), 8);
        Fixtures.put(game, composite.copy(), EncoderMenu.REGISTRY_START);
        // As Fixtures.encode uses them, 101 plus i selects route i, the next press sets its
        // weight, and 122 selects ADAPTIVE. So 101,70 and 102,30 set the weights, and 103 then 109
        // is the sequence that assertFilled reads as enabled(2) being false.
        for (int id : new int[] {101, 70, 102, 30, 103, 109, 122}) Fixtures.button(game, id);
        game.player.closeContainer();
    }

    private void assertFilled(EncoderHost host, ItemStack composite) {
        // editor is the host's draft state, and physical(i) reads the real stack in slot i.
        EncoderState editor = host.editor();
        assertTrue(ItemStack.matches(iron, editor.physical(0)) && ItemStack.matches(copper, editor.physical(1)));
        assertTrue(editor.physical(8).is(MrpMod.BLANK.get()));
        // The stack clicked into the registration slot sits in the terminal's registered inventory
        // at index 0.
        assertTrue(ItemStack.matches(composite, host.terminal().registered.getItem(0)));
        assertEquals(70, editor.weight(0));
        assertEquals(30, editor.weight(1));
        assertFalse(editor.enabled(2));
        assertEquals(DistributionMode.ADAPTIVE, editor.mode());
    }

    @Test
    void encodingRefusesBadDraftsWithTheirStatus() {
        ItemStack diamond = Fixtures.processing(Items.COAL, 1, Items.DIAMOND, 1);
        // A single route gives route_count.
        assertEquals("route_count", attempt(0, new int[] {100}, iron));
        // 60 + 30 = 90 gives weight_total, while 75/25 and 50/50 encode in other tests.
        assertEquals("weight_total", attempt(1, new int[] {60, 30}, iron, copper));
        // With 100/0, only one route has a positive weight.
        assertEquals("positive_route_count", attempt(2, new int[] {100, 0}, iron, copper));
        // Iron makes gold but coal makes diamond.
        assertEquals("output_mismatch", attempt(3, new int[] {50, 50}, iron, diamond));
        // The second source is an equal copy of the first pattern.
        assertEquals("duplicate_pattern", attempt(4, new int[] {50, 50}, iron, iron.copy()));

        // Encoder 5 sits at x 15 and gets sources but no carrier.
        EncoderMenu client = Fixtures.open(game, placed(5));
        Fixtures.put(game, iron.copy(), 0);
        Fixtures.put(game, copper.copy(), 1);
        Fixtures.button(game, 120);
        assertEquals("carrier_required", client.statusKey());

        // A result still in slot 9 blocks the next encode: nothing moves.
        Fixtures.put(game, new ItemStack(MrpMod.BLANK.get()), 8);
        // With the carrier added, the sources still in slots 0 and 1 from the refused attempt now
        // encode and fill slot 9.
        Fixtures.button(game, 120);
        ItemStack first = client.getSlot(9).getItem().copy();
        Fixtures.put(game, iron.copy(), 0);
        Fixtures.put(game, copper.copy(), 1);
        Fixtures.put(game, new ItemStack(MrpMod.BLANK.get()), 8);
        // This second encode finds slot 9 occupied, so the result stays the same and the new
        // carrier stays in slot 8.
        Fixtures.button(game, 120);
        assertTrue(ItemStack.matches(first, client.getSlot(9).getItem()) && client.getSlot(8).getItem().is(MrpMod.BLANK.get()));

        // Saved settings that are malformed (three weights) make the editor refuse to encode.
        EncoderBlockEntity loaded = new EncoderBlockEntity(POS, MrpMod.ENCODER.get().defaultBlockState());
        CompoundTag saved = new CompoundTag();
        // The inventory will hold two sources, but the saved tag gives three weights.
        saved.putIntArray("Weights", new int[] {50, 50, 0});
        saved.putIntArray("Enabled", new int[] {1, 1, 1, 1, 1, 1, 1, 1});
        // The block entity is loaded from a bare tag without being placed. setLevel then gives it
        // the overworld before encode runs.
        loaded.loadWithComponents(saved, RegistryAccess.BUILTIN);
        loaded.setLevel(game.overworld());
        loaded.inventory.setItem(0, iron.copy());
        loaded.inventory.setItem(1, copper.copy());
        loaded.inventory.setItem(8, new ItemStack(MrpMod.BLANK.get()));
        // encode reports the failure through its return value and the error field, not by
        // throwing.
        assertFalse(loaded.inventory.encode());
        assertEquals("INVALID_DATA", loaded.inventory.error);
    }

    private BlockPos placed(int index) {
        // Encoders sit 3 blocks apart along x, so index 5 lands at x 15 and each attempt gets an
        // untouched encoder.
        BlockPos pos = POS.offset(3 * index, 0, 0);
        Fixtures.placeEncoder(game, pos);
        return pos;
    }

    private String attempt(int index, int[] weights, ItemStack... sources) {
        EncoderMenu client = Fixtures.open(game, placed(index));
        // Copies keep the shared iron and copper fields unchanged when stacks move into the menu.
        Fixtures.encode(game, DistributionMode.STRICT, weights, java.util.Arrays.stream(sources).map(ItemStack::copy).toArray(ItemStack[]::new));
        // Each refused attempt leaves the result slot empty.
        assertTrue(client.getSlot(9).getItem().isEmpty());
        return client.statusKey();
    }

    @Test
    void shiftClicksSendEachStackWhereItBelongs() {
        Fixtures.placeEncoder(game, POS);
        ItemStack composite = Fixtures.composite(game, POS, DistributionMode.STRICT, new int[] {50, 50}, iron.copy(), copper.copy());
        EncoderMenu client = Fixtures.open(game, POS);
        // Hotbar slots 0 to 4 get a source pattern, a blank composite, 4 AE2 blank patterns, a
        // composite and 5 sticks. Coal goes to inventory slot 9, which is menu slot 10.
        ItemStack[] hotbar = {iron.copy(), new ItemStack(MrpMod.BLANK.get()), AEItems.BLANK_PATTERN.stack(4), composite.copy(), new ItemStack(Items.STICK, 5)};
        for (int i = 0; i < hotbar.length; i++) game.player.getInventory().setItem(i, hotbar[i]);
        game.player.getInventory().setItem(9, new ItemStack(Items.COAL));
        // The tick syncs the new stacks to the client before any click.
        game.tick(1);
        // Coal moves first, from menu slot 10 to the hotbar. Slots 37 to 41 are full, so it lands
        // at 42, and slot 10 is left free for the sticks.
        Fixtures.click(game, 10, 0, ClickType.QUICK_MOVE);
        // Menu slots 37 to 41 are hotbar slots 0 to 4.
        for (int i = 0; i < hotbar.length; i++) Fixtures.click(game, 37 + i, 0, ClickType.QUICK_MOVE);

        assertTrue(ItemStack.matches(iron, client.getSlot(0).getItem()));
        assertTrue(client.getSlot(8).getItem().is(MrpMod.BLANK.get()));
        // The blank patterns go to the native panel's blank pattern slot, found by its semantic.
        assertEquals(4, client.getSlots(SlotSemantics.BLANK_PATTERN).get(0).getItem().getCount());
        assertTrue(ItemStack.matches(composite, client.getSlot(EncoderMenu.REGISTRY_START).getItem()));
        assertTrue(client.getSlot(10).getItem().is(Items.STICK), "other stacks go from the hotbar to the main inventory");
        assertTrue(client.getSlot(37 + 5).getItem().is(Items.COAL), "and from the main inventory to the hotbar");

        Fixtures.click(game, 0, 0, ClickType.QUICK_MOVE);
        // Menu slot 45 is hotbar slot 8, the last of 37 to 45.
        assertTrue(ItemStack.matches(iron, client.getSlot(45).getItem()), "a source goes back, hotbar end first");
    }

    @Test
    void distributorAndDefinitionRules() {
        // Two routes at 50/50: a makes 3 per operation and b makes 1.
        var half = List.of(route("a", 50, true, 3), route("b", 50, true, 1));
        var result = StrictDistributor.distribute(BigInteger.valueOf(7), half);
        // 7 splits into 4 for a and 3 for b. Route a needs 2 operations, making 6, so 2 is excess.
        // Route b's 3 operations make exactly 3.
        assertEquals(BigInteger.valueOf(4), result.allocations().get(0).target(), "the leftover goes to the lower index");
        assertEquals(BigInteger.valueOf(2), result.excess());
        // validate accepts this list even though the weights total 180, because the 80 is on a
        // disabled route.
        StrictDistributor.validate(List.of(route("a", 50, true, 1), route("b", 50, true, 1), route("c", 80, false, 1)));
        assertEquals("NEGATIVE_REQUEST", message(() -> StrictDistributor.distribute(BigInteger.valueOf(-1), half)));
        // A weight of 101 fails as soon as the route is built.
        assertEquals("INVALID_ROUTE", message(() -> route("a", 101, true, 1)));
        // The two routes share the id "a".
        assertEquals("DUPLICATE_PATTERN", message(() -> StrictDistributor.validate(List.of(route("a", 50, true, 1), route("a", 50, true, 1)))));

        var level = game.overworld();
        var definition = new CompositeDefinition(List.of(iron, copper), List.of(20, 80), List.of(true, true), 3, level);
        // Route 1 is the copper pattern, which makes 4 gold per operation.
        assertEquals(BigInteger.valueOf(4), definition.routes().get(1).outputPerOperation());
        assertEquals("ROUTE_COUNT", message(() -> new CompositeDefinition(List.of(iron, copper), List.of(50, 50), List.of(true, true), -1, level)));
        // Only one weight is given for two patterns.
        assertEquals("ROUTE_COUNT", message(() -> new CompositeDefinition(List.of(iron, copper), List.of(100), List.of(true, true), 0, level)));
        Fixtures.placeEncoder(game, POS);
        ItemStack composite = Fixtures.composite(game, POS, DistributionMode.STRICT, new int[] {50, 50}, iron.copy(), copper.copy());
        // A composite is refused as a source of another composite definition.
        assertEquals("SOURCE_PATTERN_UNSUPPORTED", message(() -> new CompositeDefinition(List.of(iron, composite), List.of(50, 50), List.of(true, true), 0, level)));
    }

    private static StrictDistributor.Route route(String id, int weight, boolean enabled, long perOperation) {
        return new StrictDistributor.Route(id, weight, enabled, BigInteger.valueOf(perOperation));
    }

    private static String message(Runnable failing) {
        // Only an IllegalArgumentException passes, and its message is returned for comparison.
        return assertThrows(IllegalArgumentException.class, failing::run).getMessage();
    }

    private int count(ItemStack wanted) {
        int found = 0;
        // Slots 0 to 35 cover the hotbar and the main inventory. Each matching slot counts once,
        // whatever its stack size.
        for (int i = 0; i < 36; i++) if (ItemStack.matches(wanted, game.player.getInventory().getItem(i))) found++;
        return found;
    }
}
