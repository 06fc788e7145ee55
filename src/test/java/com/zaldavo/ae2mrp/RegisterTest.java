/*
 * Checks how a composite registered in the encoder is offered to the network's crafting service as
 * a control pattern with no inputs and one gold of output, and when it is withdrawn: taken out of
 * its slot, its chunk unloaded, or the encoder broken. composite() builds the game lazily on its
 * first call, with the encoder on the last block of a chunk and the provider in the next chunk,
 * and returns a composite that is not yet registered. service() goes through the provider, so the
 * crafting service can still be read after the encoder leaves. The second test shows that each
 * output has one readable composite, that unreadable carriers are skipped, that controls compare
 * equal by their carrier, and that they never run.
 */
package com.zaldavo.ae2mrp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.api.crafting.IPatternDetails;
import appeng.api.crafting.PatternDetailsHelper;
import appeng.api.networking.crafting.ICraftingService;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.GenericStack;
import appeng.api.stacks.KeyCounter;
import appeng.block.crafting.NodeBlock;
import appeng.blockentity.crafting.PatternProviderBlockEntity;

import com.zaldavo.ae2mrp.core.DistributionMode;
import com.zaldavo.ae2mrp.pattern.CompositeServiceAccess;
import com.zaldavo.ae2mrp.pattern.ControlPattern;
import com.zaldavo.ae2mrp.platform.EncoderBlockEntity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

import standin.Game;

class RegisterTest {
    /** The last block of a chunk: the provider east of it lies in the next chunk. */
    private static final BlockPos AT = new BlockPos(15, 64, 0);
    private Game game;
    private Level level;
    private EncoderBlockEntity encoder;
    private PatternProviderBlockEntity provider;
    private ItemStack route0;
    private ItemStack route1;

    /** An encoder beside a provider holding two gold routes; returns their composite, not yet registered. */
    private ItemStack composite(int... weights) {
        // The first call sets up the game and the routes; later calls in the same test reuse them
        // and only build a new composite.
        if (game == null) {
            game = Game.start();
            level = game.overworld();
            route0 = Fixtures.processing(Items.IRON_INGOT, 1, Items.GOLD_INGOT, 1);
            route1 = Fixtures.processing(Items.COPPER_INGOT, 1, Items.GOLD_INGOT, 1);
            encoder = Fixtures.placeEncoder(game, AT);
            provider = (PatternProviderBlockEntity) Fixtures.place(game, AT.relative(Direction.EAST), NodeBlock.PATTERN_PROVIDER);
            provider.patterns.setItem(0, route0.copy());
            provider.patterns.setItem(1, route1.copy());
        }
        return Fixtures.composite(game, AT, DistributionMode.STRICT, weights, route0.copy(), route1.copy());
    }

    /** The provider's network, which stays when the encoder leaves it. */
    private ICraftingService service() { return provider.getGridNode(null).getGrid().getCraftingService(); }

    private List<IPatternDetails> controls() {
        // Only ControlPattern instances are kept, which leaves out the two ordinary route patterns
        // that also make gold.
        return service().getCraftingFor(AEItemKey.of(Items.GOLD_INGOT)).stream().filter(ControlPattern.class::isInstance).toList();
    }

    /**
     * The crafting service is cast to CompositeServiceAccess to read whether it holds any
     * controls.
     */
    private boolean flag() { return ((CompositeServiceAccess) service()).ae2mrp$hasControls(); }

    @Test
    void aRegisteredCompositeIsOfferedAsAControlUntilItLeaves() {
        ItemStack composite = composite(50, 50);
        // Nothing is registered yet, so the flag is off.
        assertFalse(flag());
        Fixtures.register(game, AT, composite.copy());
        assertEquals(1, controls().size());
        IPatternDetails control = controls().get(0);
        assertEquals(0, control.getInputs().length);
        assertEquals(new GenericStack(AEItemKey.of(Items.GOLD_INGOT), 1), control.getPrimaryOutput());
        // Decoding the composite carrier gives a control equal to the one the service offers.
        assertEquals(control, PatternDetailsHelper.decodePattern(composite, level));
        assertTrue(flag());
        // Shift-clicked out of its slot.
        Fixtures.open(game, AT);
        Fixtures.click(game, 46, 0, ClickType.QUICK_MOVE);
        game.player.closeContainer();
        assertTrue(controls().isEmpty());
        assertFalse(flag());
        // Registered again, its chunk unloaded, loaded, and the encoder broken.
        Fixtures.register(game, AT, composite.copy());
        // The provider sits in the next chunk, so the network survives while the encoder's chunk
        // is unloaded, and the flag clears.
        level.unloadChunk(AT);
        assertFalse(flag());
        level.loadChunk(AT);
        // One tick after reloading, the control is offered again.
        game.tick(1);
        assertEquals(1, controls().size());
        level.removeBlock(AT, false);
        assertTrue(controls().isEmpty());
        assertFalse(flag());
    }

    @Test
    void oneReadableCompositePerOutputIsOfferedAndNeverRun() {
        ItemStack composite = composite(50, 50);
        // Same game and routes, with different weights, so it is a distinct composite for the same
        // output.
        ItemStack other = composite(75, 25);
        Fixtures.register(game, AT, composite.copy());
        // The slot refuses a second composite for gold.
        Fixtures.open(game, AT);
        // Putting it into menu slot 47 is refused, so the second registration slot stays empty.
        Fixtures.put(game, other.copy(), 47);
        game.player.closeContainer();
        assertTrue(encoder.terminal.registered.getItem(1).isEmpty());
        // A carrier whose data no longer reads (as from an older save) decodes to null and is left out.
        ItemStack malformed = composite.copy();
        // The configuration is copied before it is changed, and a schemaVersion of 2 is set so the
        // carrier no longer reads.
        CompoundTag data = malformed.get(MrpMod.CONFIGURATION.get()).copy();
        data.putInt("schemaVersion", 2);
        malformed.set(MrpMod.CONFIGURATION.get(), data);
        assertNull(PatternDetailsHelper.decodePattern(malformed, level));
        // The unreadable carrier is set straight into the second registration slot, past the
        // menu's check.
        encoder.terminal.registered.setItem(1, malformed);
        IPatternDetails control = PatternDetailsHelper.decodePattern(composite, level);
        // Only the readable composite is offered; the null decode is left out.
        assertEquals(List.of(control), controls());
        // Controls are equal by their carrier, and nothing runs them.
        assertEquals(control, PatternDetailsHelper.decodePattern(composite.copy(), level));
        assertNotEquals(control, PatternDetailsHelper.decodePattern(other, level));
        assertFalse(control.supportsPushInputsToExternalInventory());
        assertEquals("COMPOSITE_CONTROL_IS_NOT_EXECUTABLE", assertThrows(IllegalStateException.class,
                () -> control.pushInputsToExternalInventory(new KeyCounter[0], (key, amount) -> { })).getMessage());
        // The terminal reports itself busy, and pushing the control to it throws as well.
        assertTrue(encoder.terminal.isBusy());
        assertThrows(IllegalStateException.class, () -> encoder.terminal.pushPattern(control, new KeyCounter[0]));
    }
}
