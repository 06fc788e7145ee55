// Stand-in for AE2's crafting provider (a node service that offers patterns), for the stand-in host (stubs/).
package appeng.api.networking.crafting;

import java.util.List;
import java.util.Set;

import appeng.api.crafting.IPatternDetails;
import appeng.api.networking.IGridNode;
import appeng.api.networking.IManagedGridNode;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.KeyCounter;
import appeng.me.service.CraftingService;

public interface ICraftingProvider {
    List<IPatternDetails> getAvailablePatterns();
    boolean pushPattern(IPatternDetails pattern, KeyCounter[] inputs);
    boolean isBusy();
    /** Keys this provider can emit on demand (a crafting emitter). */
    default Set<AEKey> getEmitableItems() { return Set.of(); }

    /** The provider's patterns changed: its grid's crafting service reads them again. */
    static void requestUpdate(IManagedGridNode managedNode) {
        IGridNode node = managedNode.getNode();
        if (node != null && node.getGrid() != null) ((CraftingService) node.getGrid().getCraftingService()).refreshNodeCraftingProvider(node);
    }
}
