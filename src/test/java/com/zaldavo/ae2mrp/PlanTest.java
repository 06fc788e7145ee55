/*
 * Checks how crafting plans are built for gold ingots once a composite of two gold routes is
 * registered on the network. network() builds a fresh game each time it is called: an encoder, a
 * pattern provider east of it holding the routes, storage west of it, and a registered composite
 * with the given mode and weights. It must run first in each test, because stock(), plan() and
 * times() read the fields it sets. Tests then stock the storage and request plans, and read how
 * many times each pattern runs with times(). Both the failures thrown on the server thread and
 * those thrown during the calculation are read through error().
 */
package com.zaldavo.ae2mrp;

import static appeng.api.networking.crafting.CalculationStrategy.CRAFT_LESS;
import static appeng.api.networking.crafting.CalculationStrategy.REPORT_MISSING_ITEMS;
import static com.zaldavo.ae2mrp.core.DistributionMode.ADAPTIVE;
import static com.zaldavo.ae2mrp.core.DistributionMode.STRICT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.api.crafting.PatternDetailsHelper;
import appeng.api.networking.crafting.CalculationStrategy;
import appeng.api.networking.crafting.ICraftingPlan;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.GenericStack;
import appeng.api.stacks.KeyCounter;
import appeng.block.crafting.NodeBlock;
import appeng.blockentity.crafting.EmitterBlockEntity;
import appeng.blockentity.crafting.PatternProviderBlockEntity;
import appeng.blockentity.storage.StorageBlockEntity;
import appeng.crafting.CraftingPlan;

import com.zaldavo.ae2mrp.core.AdaptiveDistributor;
import com.zaldavo.ae2mrp.core.DistributionMode;
import com.zaldavo.ae2mrp.core.StrictDistributor.Route;
import com.zaldavo.ae2mrp.platform.EncoderBlockEntity;

import java.math.BigInteger;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import standin.Game;

class PlanTest {
    private static final BlockPos AT = new BlockPos(0, 64, 0);
    private Game game;
    private EncoderBlockEntity encoder;
    private PatternProviderBlockEntity provider;
    private StorageBlockEntity storage;
    private ItemStack route0;
    private ItemStack route1;

    /** An encoder with a provider (the routes, then `extra`) and a storage beside it; the routes' composite is registered. */
    private ItemStack network(DistributionMode mode, int[] weights, int route0Makes, ItemStack... extra) {
        // Game.start() makes a new game on every call, so every field below is replaced and
        // nothing carries over from an earlier network.
        game = Game.start();
        // Route 0 turns 1 iron into route0Makes gold, and route 1 turns 1 copper into 1 gold; with
        // route0Makes 4, one run of route 0 yields 4 gold.
        route0 = Fixtures.processing(Items.IRON_INGOT, 1, Items.GOLD_INGOT, route0Makes);
        route1 = Fixtures.processing(Items.COPPER_INGOT, 1, Items.GOLD_INGOT, 1);
        encoder = Fixtures.placeEncoder(game, AT);
        provider = (PatternProviderBlockEntity) Fixtures.place(game, AT.relative(Direction.EAST), NodeBlock.PATTERN_PROVIDER);
        storage = (StorageBlockEntity) Fixtures.place(game, AT.relative(Direction.WEST), NodeBlock.STORAGE);
        // The provider gets copies, so route0 and route1 stay as reference stacks for times() and
        // for putting a route back into a slot later.
        provider.patterns.setItem(0, route0.copy());
        provider.patterns.setItem(1, route1.copy());
        // Extra patterns fill the slots from 2 on, after the two routes; one test later empties
        // slot 2 to remove its extra pattern.
        for (int i = 0; i < extra.length; i++) provider.patterns.setItem(2 + i, extra[i]);
        ItemStack composite = Fixtures.composite(game, AT, mode, weights, route0.copy(), route1.copy());
        // Registration gets its own copy, and the returned composite can still be decoded by the
        // test.
        Fixtures.register(game, AT, composite.copy());
        return composite;
    }

    /**
     * Later calls for the same item replace the amount rather than add to it: the tests drop iron
     * from 100 to 2, and gold to 0.
     */
    private void stock(Item item, long amount) { storage.stored.set(AEItemKey.of(item), amount); }

    private ICraftingPlan plan(Item item, long amount, CalculationStrategy strategy) throws Exception {
        // get() waits for the calculation, so a failure in it arrives wrapped in an
        // ExecutionException, which error() unwraps.
        return Fixtures.plan(game, encoder, item, amount, strategy).get();
    }

    private long times(ICraftingPlan plan, ItemStack pattern) {
        // The pattern is decoded against the overworld to get the key used in patternTimes(); a
        // pattern that the plan does not use counts as 0.
        return plan.patternTimes().getOrDefault(PatternDetailsHelper.decodePattern(pattern, game.overworld()), 0L);
    }

    private static long count(KeyCounter counter, Item item) { return counter.get(AEItemKey.of(item)); }

    /** The message of what the request threw, on the server thread or out of the calculation. */
    private static String error(Executable request) {
        Throwable thrown = assertThrows(Exception.class, request);
        // Unwrapping the cause lets one assertion cover both a request refused at once and a
        // calculation that fails inside the future.
        return (thrown instanceof ExecutionException ? thrown.getCause() : thrown).getMessage();
    }

    @Test
    void strictPlanSplitsTheDemandByWeight() throws Exception {
        // Placed as an extra pattern in slot 2: it uses 8 gold for each diamond, so it pulls
        // demand through the composite.
        ItemStack diamond = Fixtures.processing(Items.GOLD_INGOT, 8, Items.DIAMOND, 1);
        network(STRICT, new int[] {75, 25}, 1, diamond);
        stock(Items.IRON_INGOT, 100);
        stock(Items.COPPER_INGOT, 100);
        ICraftingPlan gold = plan(Items.GOLD_INGOT, 8, REPORT_MISSING_ITEMS);
        // 75/25 of 8 gold gives shares of 6 and 2, and each run makes 1, so route 0 runs 6 times
        // and route 1 twice.
        assertEquals(List.of(6L, 2L), List.of(times(gold, route0), times(gold, route1)));
        assertFalse(gold.simulation());
        // Each run of route 0 uses 1 iron, so 6 runs use 6 iron.
        assertEquals(6, count(gold.usedItems(), Items.IRON_INGOT));
        // A craft that consumes the composite's output splits its demand the same way, and can be submitted.
        ICraftingPlan gem = plan(Items.DIAMOND, 1, REPORT_MISSING_ITEMS);
        // One diamond needs 8 gold, which splits 6 and 2 as before, plus the single diamond run.
        assertEquals(List.of(6L, 2L, 1L), List.of(times(gem, route0), times(gem, route1), times(gem, diamond)));
        // The plan holds only the route patterns, so the network accepts it as a job.
        assertTrue(encoder.terminal.grid().getCraftingService().submitJob(gem, null, null, false, IActionSource.ofMachine(encoder)).successful());
    }

    @Test
    void adaptivePlanReoffersAShortRoutesDemand() throws Exception {
        // Weights of 50 and 50 give first shares of 4 and 4 for 8 gold.
        network(ADAPTIVE, new int[] {50, 50}, 1);
        stock(Items.IRON_INGOT, 100);
        stock(Items.COPPER_INGOT, 1);
        ICraftingPlan plan = plan(Items.GOLD_INGOT, 8, REPORT_MISSING_ITEMS);
        // With 1 copper, route 1 makes only 1 of its 4; the 3 left over go to route 0, which makes
        // 4 + 3 = 7.
        assertEquals(List.of(7L, 1L), List.of(times(plan, route0), times(plan, route1)));
        // Both routes run short: the output's stock covers the rest.
        stock(Items.IRON_INGOT, 2);
        stock(Items.GOLD_INGOT, 5);
        plan = plan(Items.GOLD_INGOT, 8, REPORT_MISSING_ITEMS);
        // With 2 iron and 1 copper, the routes make 2 + 1, and 5 gold from stock makes up the 8.
        assertEquals(List.of(2L, 1L, 5L), List.of(times(plan, route0), times(plan, route1), count(plan.usedItems(), Items.GOLD_INGOT)));
        // Nothing covers it: the shortfall is planned strictly and its inputs show as missing.
        stock(Items.GOLD_INGOT, 0);
        plan = plan(Items.GOLD_INGOT, 8, REPORT_MISSING_ITEMS);
        assertTrue(plan.simulation());
        // The 5 left over are split 3 and 2 by the equal weights, so 3 iron and 2 copper are
        // reported as missing.
        assertEquals(List.of(3L, 2L), List.of(count(plan.missingItems(), Items.IRON_INGOT), count(plan.missingItems(), Items.COPPER_INGOT)));
    }

    @Test
    void aPlanHoldingAControlIsNeverSubmitted() {
        ItemStack composite = network(STRICT, new int[] {50, 50}, 1);
        var control = PatternDetailsHelper.decodePattern(composite, game.overworld());
        // A plan built by hand that runs the decoded control once, which submission must refuse.
        var plan = new CraftingPlan(new GenericStack(AEItemKey.of(Items.GOLD_INGOT), 1), false, new KeyCounter(), new KeyCounter(), Map.of(control, 1L));
        assertEquals("COMPOSITE_CONTROL_IN_EXECUTABLE_PLAN", error(() ->
                encoder.terminal.grid().getCraftingService().submitJob(plan, null, null, false, IActionSource.ofMachine(encoder))));
    }

    @Test
    void operationsRoundUpCraftLessFindsTheMostAndNoControlKeepsTheStockPlanner() throws Exception {
        // Route 0 makes 4 gold per run here, iron is scarce at 2, and copper is plentiful.
        network(STRICT, new int[] {75, 25}, 4);
        stock(Items.IRON_INGOT, 2);
        stock(Items.COPPER_INGOT, 100);
        // Route 0's share of 6 takes 2 crafts of 4 (2 over).
        ICraftingPlan plan = plan(Items.GOLD_INGOT, 8, REPORT_MISSING_ITEMS);
        // Route 1's share of 2 takes 2 runs of 1.
        assertEquals(List.of(2L, 2L), List.of(times(plan, route0), times(plan, route1)));
        // 16 needs 3 crafts of route 0; 11 (shares 8 and 3) is the most that 2 iron make.
        assertEquals(11, plan(Items.GOLD_INGOT, 16, CRAFT_LESS).finalOutput().amount());
        // The player takes the composite out: the network's own planner uses the first pattern for all of it.
        Fixtures.open(game, AT);
        // Shift-clicking menu slot 46 takes the registered composite out of the encoder.
        Fixtures.click(game, 46, 0, ClickType.QUICK_MOVE);
        game.player.closeContainer();
        plan = plan(Items.GOLD_INGOT, 8, REPORT_MISSING_ITEMS);
        // Without the control, route 0 alone covers 8 gold with 2 runs of 4, and route 1 is not
        // used.
        assertEquals(List.of(2L, 0L), List.of(times(plan, route0), times(plan, route1)));
    }

    @Test
    void requestsThatCannotBePlannedEndInNamedErrors() throws Exception {
        // The extra pattern makes iron from gold, which closes a loop with route 0.
        network(STRICT, new int[] {50, 50}, 1, Fixtures.processing(Items.GOLD_INGOT, 1, Items.IRON_INGOT, 1));
        stock(Items.COPPER_INGOT, 100);
        // Iron made of gold, under a route that makes gold of iron.
        assertTrue(error(() -> plan(Items.GOLD_INGOT, 2, REPORT_MISSING_ITEMS)).startsWith("COMPOSITE_RECURSION"));
        // Emptying slot 2 breaks the loop, and emptying slot 1 takes route 1 off the network while
        // the composite still names it.
        provider.patterns.setItem(2, ItemStack.EMPTY);
        provider.patterns.setItem(1, ItemStack.EMPTY);
        assertTrue(error(() -> plan(Items.GOLD_INGOT, 2, REPORT_MISSING_ITEMS)).startsWith("SOURCE_PATTERN_NOT_ON_NETWORK"));
        // Route 1 is put back so the remaining cases fail only for their own reason.
        provider.patterns.setItem(1, route1.copy());
        // supplyAsync starts the request on a pool thread rather than the server thread; the
        // refusal comes back wrapped in an ExecutionException.
        var offThread = CompletableFuture.supplyAsync(() -> Fixtures.plan(game, encoder, Items.GOLD_INGOT, 1, REPORT_MISSING_ITEMS));
        assertEquals("COMPOSITE_REQUEST_MUST_START_ON_SERVER_THREAD", error(offThread::get));
        // A requester off the network falls to the stock planner, which refuses the control as a recipe.
        var offGrid = encoder.terminal.grid().getCraftingService().beginCraftingCalculation(game.overworld(),
                () -> IActionSource.ofPlayer(game.player, null), AEItemKey.of(Items.GOLD_INGOT), 1, REPORT_MISSING_ITEMS);
        assertEquals("COMPOSITE_CONTROL_IS_NOT_A_RECIPE", error(offGrid::get));
        BlockPos emitterAt = AT.relative(Direction.WEST).relative(Direction.WEST);
        ((EmitterBlockEntity) Fixtures.place(game, emitterAt, NodeBlock.EMITTER)).emits = AEItemKey.of(Items.GOLD_INGOT);
        assertEquals("COMPOSITE_EMITTER_CONFLICT", error(() -> plan(Items.GOLD_INGOT, 1, REPORT_MISSING_ITEMS)));
        // The emitter is removed so the next case fails only because of the second composite.
        game.overworld().removeBlock(emitterAt, false);
        // A second encoder on the network registers another composite for gold.
        BlockPos second = AT.relative(Direction.NORTH);
        Fixtures.placeEncoder(game, second);
        Fixtures.register(game, second, Fixtures.composite(game, second, STRICT, new int[] {75, 25}, route0.copy(), route1.copy()));
        // Two registered composites for gold make the choice ambiguous.
        assertEquals("AMBIGUOUS_COMPOSITE_PATTERN", error(() -> plan(Items.GOLD_INGOT, 1, REPORT_MISSING_ITEMS)));
    }

    @Test
    void adaptiveDistributorCountsWhatNoRouteTakesAndChecksItsAllocator() {
        // Two enabled routes with equal weights, so 10 splits into first shares of 5 and 5.
        var routes = List.of(new Route("0", 50, true, BigInteger.ONE), new Route("1", 50, true, BigInteger.ONE));
        // An allocator that places nothing leaves all 10 missing.
        assertEquals(BigInteger.TEN, AdaptiveDistributor.distribute(BigInteger.TEN, routes, (route, target) -> BigInteger.ZERO).missing());
        // Routes that fall short of their first share are not offered the shortfall.
        var capped = AdaptiveDistributor.distribute(BigInteger.TEN, routes, (route, target) -> target.min(BigInteger.valueOf(3)));
        // Each route takes 3 of its 5 and is not offered more, so 10 - 6 = 4 is missing.
        assertEquals(List.of(List.of(BigInteger.valueOf(3), BigInteger.valueOf(3)), BigInteger.valueOf(4)), List.of(capped.allocated(), capped.missing()));
        // An allocator that returns more than its target is rejected with an
        // IllegalStateException.
        assertEquals("ADAPTIVE_ALLOCATION_OUT_OF_RANGE", assertThrows(IllegalStateException.class, () ->
                AdaptiveDistributor.distribute(BigInteger.TEN, routes, (route, target) -> target.add(BigInteger.ONE))).getMessage());
    }
}
