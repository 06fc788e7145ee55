// Stand-in for AE2's crafting emitter: a grid node that can emit one key on demand, for the stand-in host (stubs/).
package appeng.blockentity.crafting;

import java.util.List;
import java.util.Set;

import appeng.api.crafting.IPatternDetails;
import appeng.api.networking.crafting.ICraftingProvider;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.KeyCounter;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class EmitterBlockEntity extends NodeBlockEntity implements ICraftingProvider {
    /** The key it emits; null for none. */
    public AEKey emits;

    public EmitterBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
        node.addService(ICraftingProvider.class, this);
    }

    @Override public Set<AEKey> getEmitableItems() { return emits == null ? Set.of() : Set.of(emits); }
    @Override public List<IPatternDetails> getAvailablePatterns() { return List.of(); }
    @Override public boolean pushPattern(IPatternDetails pattern, KeyCounter[] inputs) { return false; }
    @Override public boolean isBusy() { return false; }
}
