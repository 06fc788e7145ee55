// Stand-in for AE2's planner failure: a branch of the recipe tree cannot be made, for the stand-in host (stubs/).
package appeng.crafting;

import appeng.api.stacks.AEKey;

public class CraftBranchFailure extends Exception {
    public CraftBranchFailure(AEKey what, long missing) {
        super("Cannot make " + missing + " of " + what);
    }
}
