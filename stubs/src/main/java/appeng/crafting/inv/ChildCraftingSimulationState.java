// Stand-in for AE2's trial planner inventory: changes over a parent state, applied to it only on success, for the stand-in host (stubs/).
package appeng.crafting.inv;

import appeng.api.stacks.AEKey;

public class ChildCraftingSimulationState extends CraftingSimulationState {
    private final CraftingSimulationState parent;

    public ChildCraftingSimulationState(CraftingSimulationState parent) {
        super(null);
        this.parent = parent;
    }

    @Override long available(AEKey what) { return parent.available(what) + changes.get(what); }

    public void applyDiff(CraftingSimulationState parent) {
        parent.changes.addAll(changes);
        parent.missing.addAll(missing);
        crafts.forEach(parent::addCrafting);
    }
}
