// Stand-in for AE2's crafting CPU, for the stand-in host (stubs/).
package appeng.api.networking.crafting;

public interface ICraftingCPU {
}
