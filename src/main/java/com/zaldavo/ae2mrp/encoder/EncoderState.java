/*
 * Holds a ten-slot editing container in which slots 0 to 7 are source patterns, slot 8 is the
 * carrier and slot 9 is the encoded result. Empty source slots can show ghost previews, which
 * readDraft copies from a carrier or reference takes from a grid. getItem returns those previews,
 * so encode treats ghosts like physical items. Weights, enabled flags and the mode change through
 * setters that call setChanged, which also runs the supplied callback. encode does not recheck
 * grid references; validateReferences does that separately.
 */
package com.zaldavo.ae2mrp.encoder;

import appeng.api.crafting.IPatternDetails;
import appeng.api.networking.IGrid;
import appeng.api.stacks.AEItemKey;

import com.zaldavo.ae2mrp.core.DistributionMode;
import com.zaldavo.ae2mrp.pattern.CompositeDefinition;
import com.zaldavo.ae2mrp.platform.Platform;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.Supplier;
import java.util.stream.IntStream;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class EncoderState extends SimpleContainer {
    private final Supplier<Level> level;
    private final Runnable changed;
    /**
     * Each of these arrays has one entry per source slot 0 to 7, indexed the same way.
     */
    private final ItemStack[] previews = new ItemStack[8];
    private final IGrid[] referenceGrids = new IGrid[8];
    private final int[] weights = new int[8];
    private final boolean[] enabled = new boolean[8];
    private boolean loading;
    private boolean malformedSettings;
    private DistributionMode mode = DistributionMode.STRICT;
    /**
     * Status code of the last operation, such as READY, INVALID_DATA, ENCODED or the message of a
     * failed encode.
     */
    public String error = "READY";

    public EncoderState(Supplier<Level> level, Runnable changed) {
        super(10);
        this.level = level;
        this.changed = changed;
        Arrays.fill(previews, ItemStack.EMPTY);
        Arrays.fill(enabled, true);
        // Only the first two slots start with a weight, 50 each; slots 2 to 7 start at 0.
        weights[0] = 50; weights[1] = 50;
    }

    /**
     * A ghost is a source slot with no physical item but a stored preview; slots 8 and 9 never
     * qualify.
     */
    public boolean ghost(int slot) {
        return slot < 8 && super.getItem(slot).isEmpty() && !previews[slot].isEmpty();
    }
    public ItemStack physical(int slot) { return super.getItem(slot); }
    /**
     * Ghost slots report their preview, so callers and encode see them as occupied.
     */
    @Override public ItemStack getItem(int slot) { return ghost(slot) ? previews[slot] : super.getItem(slot); }
    /**
     * Taking from a ghost slot yields nothing, so a preview can never be pulled out as a real
     * item.
     */
    @Override public ItemStack removeItem(int slot, int amount) {
        if (ghost(slot)) return ItemStack.EMPTY;
        return super.removeItem(slot, amount);
    }
    @Override public ItemStack removeItemNoUpdate(int slot) {
        if (ghost(slot)) return ItemStack.EMPTY;
        return super.removeItemNoUpdate(slot);
    }
    @Override public void setItem(int slot, ItemStack stack) {
        // Any placement into a source slot, even an empty stack, drops that slot's preview and
        // grid reference.
        if (slot < 8) { previews[slot] = ItemStack.EMPTY; referenceGrids[slot] = null; }
        super.setItem(slot, stack);
        // Putting something into the carrier slot reloads the draft; encode sets loading so its
        // own slot writes don't.
        if (slot == 8 && !loading) readDraft();
    }
    @Override public void setChanged() { super.setChanged(); if (changed != null) changed.run(); }
    public int weight(int slot) { return weights[slot]; }
    public DistributionMode mode() { return mode; }
    public void setMode(DistributionMode mode) { this.mode = Objects.requireNonNull(mode); setChanged(); }
    /**
     * An unknown name leaves the mode unchanged and marks the settings malformed, which blocks
     * encode.
     */
    public void restoreMode(String name) {
        try { mode = DistributionMode.parse(name); } catch (IllegalArgumentException exception) { malformedSettings = true; error = "INVALID_DATA"; }
    }

    public boolean enabled(int slot) { return enabled[slot]; }
    public void setWeight(int slot, int value) {
        // Out-of-range slots or weights outside 0 to 100 are ignored silently.
        if (slot < 0 || slot >= 8 || value < 0 || value > 100) return;
        weights[slot] = value; setChanged();
    }
    public void setEnabled(int slot, boolean value) {
        if (slot < 0 || slot >= 8) return;
        enabled[slot] = value; setChanged();
    }

    public void readDraft() {
        // Needs a level and an encoded carrier in slot 8.
        if (level.get() == null || !getItem(8).is(Platform.encoded())) return;
        // Clearing first ensures that a carrier with fewer patterns leaves no previews from an
        // earlier draft.
        Arrays.fill(previews, ItemStack.EMPTY); Arrays.fill(referenceGrids, null);
        try {
            CompositeDefinition definition = Platform.read(getItem(8), level.get());
            mode = definition.mode();
            List<ItemStack> sources = definition.patternCopies();
            // Pattern copy i becomes the preview of slot i with route i's weight and flag; slots
            // past the list keep their earlier weights and flags.
            for (int i = 0; i < sources.size(); i++) { previews[i] = sources.get(i); weights[i] = definition.routes().get(i).weight(); enabled[i] = definition.routes().get(i).enabled(); }
            error = "READY";
        } catch (IllegalArgumentException exception) { error = "INVALID_DATA"; }
    }

    public boolean encode() {
        // Refuses on the client, without a level, or while the output slot is still occupied.
        if (level.get() == null || level.get().isClientSide || !getItem(9).isEmpty()) return false;
        if (malformedSettings) { error = "INVALID_DATA"; return false; }
        ItemStack carrier = physical(8);
        // The carrier must be blank or already encoded.
        if (!carrier.is(Platform.blank()) && !carrier.is(Platform.encoded())) { error = "CARRIER_REQUIRED"; return false; }
        try {
            ArrayList<ItemStack> patterns = new ArrayList<>();
            ArrayList<Integer> proportions = new ArrayList<>();
            ArrayList<Boolean> active = new ArrayList<>();
            // Occupied slots, ghosts included, are collected in order and gaps are skipped; with
            // slots 0 and 3 filled the lists have two entries, weights[0] and weights[3].
            for (int i = 0; i < 8; i++) if (!getItem(i).isEmpty()) {
                patterns.add(getItem(i).copyWithCount(1)); proportions.add(weights[i]); active.add(enabled[i]);
            }
            // Re-encoding an encoded carrier raises its revision by one, and a blank carrier
            // starts at 0; addExact throws instead of wrapping at Long.MAX_VALUE.
            long revision = carrier.is(Platform.encoded()) ? Math.addExact(Platform.read(carrier, level.get()).revision(), 1L) : 0L;
            // An IllegalArgumentException from building or writing the definition becomes the
            // error code through its message.
            CompositeDefinition definition = new CompositeDefinition(patterns, proportions, active, mode, revision, level.get());
            ItemStack result = new ItemStack(Platform.encoded()); Platform.write(result, definition, level.get());
            // Uses one carrier, places the result and clears every preview, with loading set so
            // readDraft is not triggered.
            loading = true; super.removeItem(8, 1); super.setItem(9, result); Arrays.fill(previews, ItemStack.EMPTY); Arrays.fill(referenceGrids, null); loading = false;
            error = "ENCODED"; setChanged(); return true;
        } catch (IllegalArgumentException exception) { error = exception.getMessage(); return false; }
    }

    public int[] savedWeights() { return weights.clone(); }
    /**
     * Flags are saved as 0 or 1 for restoreSettings to read back.
     */
    public int[] savedEnabled() { return IntStream.range(0, 8).map(index -> enabled[index] ? 1 : 0).toArray(); }
    /**
     * Both arrays must have length 8, with weights from 0 to 100 and flags 0 or 1; any violation,
     * such as a seven-entry array, keeps the current values. Because the flag is recomputed here,
     * valid arrays clear a malformed flag set earlier by restoreMode.
     */
    public void restoreSettings(int[] w, int[] e) { malformedSettings = w.length != 8 || e.length != 8; for (int i = 0; i < Math.min(8, Math.min(w.length, e.length)); i++) if (w[i] < 0 || w[i] > 100 || (e[i] != 0 && e[i] != 1)) malformedSettings = true; if (malformedSettings) { error = "INVALID_DATA"; return; } for (int i = 0; i < 8; i++) { weights[i] = w[i]; enabled[i] = e[i] == 1; } }
    public void clearPreview(int slot) { if (slot < 0 || slot >= 8) return; previews[slot] = ItemStack.EMPTY; referenceGrids[slot] = null; setChanged(); }

    public boolean reference(int slot, ItemStack source, IGrid grid) {
        // Only physically empty source slots can take a reference, so an existing ghost may be
        // replaced.
        if (slot < 0 || slot >= 8 || !physical(slot).isEmpty()) return false;
        // The source must currently be provided on the given grid.
        if (!TerminalLogic.mounted(grid, source, level.get())) { error = "STALE_REFERENCE"; return false; }
        IPatternDetails details = Platform.decodeSource(source, level.get());
        if (!Platform.isSupportedSource(details)) { error = "SOURCE_PATTERN_UNSUPPORTED"; return false; }
        // Every other occupied slot must share the primary output and hold a different item; a
        // slot that doesn't decode skips only the output check.
        for (int i = 0; i < 8; i++) if (i != slot && !getItem(i).isEmpty()) {
            IPatternDetails other = Platform.decodeSource(getItem(i), level.get());
            if (other != null && !other.getPrimaryOutput().what().equals(details.getPrimaryOutput().what())) { error = "OUTPUT_MISMATCH"; return false; }
            if (AEItemKey.of(getItem(i)).equals(AEItemKey.of(source))) { error = "DUPLICATE_PATTERN"; return false; }
        }
        // Keeps one copy and the grid so validateReferences can later confirm it.
        previews[slot] = source.copyWithCount(1); referenceGrids[slot] = grid; error = "READY"; setChanged(); return true;
    }

    public boolean validateReferences(IGrid grid) {
        // Without a grid, any grid-backed ghost means offline; previews read from a carrier have
        // no grid and pass.
        if (grid == null) for (int i = 0; i < 8; i++) if (ghost(i) && referenceGrids[i] != null) {
            error = "NETWORK_OFFLINE";
            return false;
        }
        // Each grid-backed ghost must come from this same grid object and still be mounted there.
        for (int i = 0; i < 8; i++) if (ghost(i) && referenceGrids[i] != null && (referenceGrids[i] != grid || !TerminalLogic.mounted(grid, previews[i], level.get()))) { error = "STALE_REFERENCE"; return false; }
        return true;
    }
}
