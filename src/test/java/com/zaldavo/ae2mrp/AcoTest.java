/*
 * Drives crafting plans through a composite pattern when the server config selects the ACO planner
 * backend. Each test builds a small network with network(): an encoder, a pattern provider that
 * holds the two gold routes, and a storage of iron and copper. It then registers a composite of
 * both routes at the encoder. plan() asks the encoder's grid for a plan, and times() reads how
 * many operations that plan gave each source pattern, so the route split can be compared with the
 * composite's weights.
 */
package com.zaldavo.ae2mrp;

import static appeng.api.networking.crafting.CalculationStrategy.REPORT_MISSING_ITEMS;
import static com.zaldavo.ae2mrp.core.DistributionMode.ADAPTIVE;
import static com.zaldavo.ae2mrp.core.DistributionMode.STRICT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.api.crafting.PatternDetailsHelper;
import appeng.api.networking.crafting.ICraftingPlan;
import appeng.api.stacks.AEItemKey;
import appeng.block.crafting.NodeBlock;
import appeng.blockentity.crafting.PatternProviderBlockEntity;
import appeng.blockentity.storage.StorageBlockEntity;
import appeng.crafting.CraftingPlan;

import com.ae2vm.addon.nativeengine.NativeVmPlanningContext;

import com.zaldavo.ae2mrp.core.DistributionMode;
import com.zaldavo.ae2mrp.platform.EncoderBlockEntity;

import java.math.BigInteger;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.ExecutionException;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Game;

class AcoTest {
    private static final BlockPos AT = new BlockPos(0, 64, 0);
    private final ItemStack route0 = Fixtures.processing(Items.IRON_INGOT, 1, Items.GOLD_INGOT, 1);
    private final ItemStack route1 = Fixtures.processing(Items.COPPER_INGOT, 1, Items.GOLD_INGOT, 1);
    /**
     * JUnit gives each test a fresh directory, and Fixtures.game writes the backend setting under
     * it before the world starts.
     */
    @TempDir
    Path dir;
    private Game game;
    private EncoderBlockEntity encoder;
    private PatternProviderBlockEntity provider;

    /** A world planning with the ACO backend: an encoder beside a provider (the routes, then `extra`) and a storage of `iron` iron and 100 copper; the routes' composite is registered. */
    private void network(DistributionMode mode, int[] weights, long iron, ItemStack... extra) throws Exception {
        // "ACO" is written to the config before Game.start, so every plan in this class goes to
        // that backend. Calling network() again starts a new world and replaces game, encoder and
        // provider.
        game = Fixtures.game(dir, "ACO");
        encoder = Fixtures.placeEncoder(game, AT);
        provider = (PatternProviderBlockEntity) Fixtures.place(game, AT.relative(Direction.EAST), NodeBlock.PATTERN_PROVIDER);
        StorageBlockEntity storage = (StorageBlockEntity) Fixtures.place(game, AT.relative(Direction.WEST), NodeBlock.STORAGE);
        storage.stored.set(AEItemKey.of(Items.IRON_INGOT), iron);
        storage.stored.set(AEItemKey.of(Items.COPPER_INGOT), 100);
        provider.patterns.setItem(0, route0.copy());
        provider.patterns.setItem(1, route1.copy());
        // Extra patterns fill provider slots from 2 on, after the two routes.
        for (int i = 0; i < extra.length; i++) provider.patterns.setItem(2 + i, extra[i]);
        // The composite is encoded at this same encoder from fresh copies of the routes, then
        // clicked into the encoder's registration slot.
        Fixtures.register(game, AT, Fixtures.composite(game, AT, mode, weights, route0.copy(), route1.copy()));
    }

    private ICraftingPlan plan(Item item, long amount) throws Exception {
        // get() blocks until the calculation ends, and a planning failure comes back as an
        // ExecutionException.
        return Fixtures.plan(game, encoder, item, amount, REPORT_MISSING_ITEMS).get();
    }

    private List<Long> times(ICraftingPlan plan, ItemStack... patterns) {
        // Each pattern stack is decoded against the overworld so it matches a key in patternTimes.
        // A pattern the plan never used counts as 0.
        return List.of(patterns).stream()
                .map(p -> plan.patternTimes().getOrDefault(PatternDetailsHelper.decodePattern(p, game.overworld()), 0L)).toList();
    }

    @Test
    void theVmSplitsAStrictCompositeAsTheAe2BackendDoes() throws Exception {
        network(STRICT, new int[] {75, 25}, 100);
        ICraftingPlan vm = plan(Items.GOLD_INGOT, 8);
        // The result is not AE2's own CraftingPlan type, so it was not built by the AE2 backend.
        assertFalse(vm instanceof CraftingPlan);
        // Weights 75/25 of 8 gold give 6 and 2. Each route makes 1 gold per operation, so these
        // are also the operation counts.
        assertEquals(List.of(6L, 2L), times(vm, route0, route1));
        // With REPORT_MISSING_ITEMS a simulation plan marks missing ingredients, so false means
        // 100 iron and 100 copper cover the request.
        assertFalse(vm.simulation());
    }

    @Test
    void theVmKeepsEachRouteRuleAndChecksTheNetwork() throws Exception {
        ItemStack stick = Fixtures.processing(Items.GOLD_INGOT, 2, Items.STICK, 1);
        network(STRICT, new int[] {75, 25}, 100, stick);
        // The stick pattern consumes the composite's output: the session keeps the VM from serving its gold
        // straight from one pattern, so its 4 gold are split 3/1 as the AE2 backend splits them.
        assertEquals(List.of(2L, 3L, 1L), times(plan(Items.STICK, 2), stick, route0, route1));

        // Emptying provider slot 1 takes route1 off the network while the registered composite
        // still names it.
        provider.patterns.setItem(1, ItemStack.EMPTY);
        // Future.get wraps the failure, so the message is read from its cause.
        Throwable missing = assertThrows(ExecutionException.class, () -> plan(Items.GOLD_INGOT, 8)).getCause();
        assertTrue(missing.getMessage().startsWith("SOURCE_PATTERN_NOT_ON_NETWORK"));
        // route1 goes back so that the next step fails only for the reason it sets up.
        provider.patterns.setItem(1, route1.copy());

        // The player takes the composite out while the VM plans.
        var context = new NativeVmPlanningContext(encoder.terminal.grid(), game.overworld());
        // prepare runs before the composite is taken out, so the context holds the configuration
        // from before the change.
        context.prepare(AEItemKey.of(Items.GOLD_INGOT));
        Fixtures.open(game, AT);
        // A quick move on menu slot 46, the registration slot, takes the composite back into the
        // player's inventory.
        Fixtures.click(game, 46, 0, ClickType.QUICK_MOVE);
        game.player.closeContainer();
        assertEquals("COMPOSITE_CONFIGURATION_CHANGED", assertThrows(IllegalStateException.class,
                () -> context.plan(BigInteger.valueOf(8), REPORT_MISSING_ITEMS)).getMessage());

        // ADAPTIVE: route 0 has iron for 2 of its 4; the other 2 go to route 1.
        network(ADAPTIVE, new int[] {50, 50}, 2);
        ICraftingPlan adaptive = plan(Items.GOLD_INGOT, 8);
        assertEquals(List.of(2L, 6L), times(adaptive, route0, route1));
        // The shortfall on the iron route moved to the copper route, so nothing is missing and the
        // plan is not a simulation.
        assertFalse(adaptive.simulation());
    }
}
