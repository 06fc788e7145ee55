/*
 * Hosts a grid node that owns a 54-slot registration container of encoded composite carriers and
 * advertises their control patterns to the grid's crafting service. Each container change marks
 * the host dirty and calls refresh, which decodes the carriers on the server and asks the network
 * to re-read getAvailablePatterns. The provider always reports busy and throws on pushPattern, so
 * it never executes those patterns. The static mounted check lets EncoderState confirm that a
 * source is still provided by a non-control pattern on a grid.
 */
package com.zaldavo.ae2mrp.encoder;

import appeng.api.crafting.IPatternDetails;
import appeng.api.networking.GridFlags;
import appeng.api.networking.GridHelper;
import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;
import appeng.api.networking.IGridNodeListener;
import appeng.api.networking.IInWorldGridNodeHost;
import appeng.api.networking.IManagedGridNode;
import appeng.api.networking.crafting.ICraftingProvider;
import appeng.api.networking.security.IActionHost;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.KeyCounter;

import com.zaldavo.ae2mrp.pattern.ControlPattern;
import com.zaldavo.ae2mrp.platform.Platform;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.Direction;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class TerminalLogic implements IInWorldGridNodeHost, IActionHost, ICraftingProvider {
    public static final int REGISTRATION_COLUMNS = 9;
    public static final int REGISTRATION_ROWS = 6;
    public static final int REGISTRATION_SLOTS = REGISTRATION_COLUMNS * REGISTRATION_ROWS;
    private final Supplier<Level> level;
    private final IManagedGridNode node;
    private List<IPatternDetails> patterns = List.of();
    public final SimpleContainer registered = new SimpleContainer(REGISTRATION_SLOTS) {
        // Accepts only encoded carriers that decode and whose output differs from every other
        // occupied slot; a second carrier with the same output, or an unreadable stack on either
        // side, is refused.
        @Override public boolean canPlaceItem(int slot, ItemStack stack) {
            if (!stack.is(Platform.encoded()) || level.get() == null) return false;
            try {
                AEKey output = Platform.read(stack, level.get()).output();
                for (int i = 0; i < getContainerSize(); i++) if (i != slot && !getItem(i).isEmpty() && Platform.read(getItem(i), level.get()).output().equals(output)) return false;
                return true;
            } catch (IllegalArgumentException exception) { return false; }
        }
    };

    public TerminalLogic(Supplier<Level> level, Runnable dirty) { this(level, dirty, null); }

    public TerminalLogic(Supplier<Level> level, Runnable dirty, IManagedGridNode sharedNode) {
        this.level = level;
        // A supplied shared node is reused; otherwise an in-world node is created whose save
        // callback runs dirty.
        this.node = sharedNode != null ? sharedNode : GridHelper.createManagedNode(this, new IGridNodeListener<>() {
            @Override public void onSaveChanges(TerminalLogic owner, IGridNode n) { dirty.run(); }
        }).setInWorldNode(true).setTagName("GridNode");
        // The node needs a channel and registers this object as a crafting provider.
        node.setVisualRepresentation(Platform.terminalItem()).setIdlePowerUsage(1.0)
                .setFlags(GridFlags.REQUIRE_CHANNEL)
                .addService(ICraftingProvider.class, this);
        registered.addListener(container -> { dirty.run(); refresh(); });
    }

    public IManagedGridNode node() { return node; }

    public IGrid grid() {
        var n = node.getNode();
        // Null while the node is missing or not active.
        return n != null && n.isActive() ? n.getGrid() : null;
    }

    public void refresh() {
        // On the client nothing is decoded and the previous pattern list stays.
        if (level.get() == null || level.get().isClientSide) return;
        ArrayList<IPatternDetails> decoded = new ArrayList<>();
        for (int i = 0; i < registered.getContainerSize(); i++) {
            var stack = registered.getItem(i);
            if (stack.isEmpty()) continue;
            // Carriers that fail to decode are skipped, so one bad carrier does not hide the rest.
            try { decoded.add(Platform.control(stack, level.get())); } catch (IllegalArgumentException ignored) {}
        }
        // The list is replaced with an immutable snapshot before the grid is asked to update.
        patterns = List.copyOf(decoded);
        ICraftingProvider.requestUpdate(node);
    }

    @Override public IGridNode getGridNode(Direction side) { return node.getNode(); }
    @Override public IGridNode getActionableNode() { return node.getNode(); }
    @Override public List<IPatternDetails> getAvailablePatterns() { return patterns; }
    @Override public boolean isBusy() { return true; }
    @Override public boolean pushPattern(IPatternDetails pattern, KeyCounter[] inputs) { throw new IllegalStateException("COMPOSITE_CONTROL_IS_NOT_EXECUTABLE"); }

    public static boolean mounted(IGrid grid, ItemStack stack, Level level) {
        if (grid == null) return false;
        var decoded = Platform.decodeSource(stack, level);
        // Undecodable stacks and control patterns never count as mounted, so control patterns
        // cannot be referenced as sources.
        if (decoded == null || decoded instanceof ControlPattern) return false;
        // Searches the grid's patterns for the same primary output and requires an equal
        // definition, excluding control patterns.
        return grid.getCraftingService().getCraftingFor(decoded.getPrimaryOutput().what()).stream().anyMatch(candidate ->
                !(candidate instanceof ControlPattern) && candidate.getDefinition().equals(decoded.getDefinition()));
    }
}
