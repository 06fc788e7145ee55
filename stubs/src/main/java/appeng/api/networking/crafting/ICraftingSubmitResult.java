// Stand-in for AE2's job submission result, for the stand-in host (stubs/).
package appeng.api.networking.crafting;

public interface ICraftingSubmitResult {
    boolean successful();
}
