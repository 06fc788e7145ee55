// Stand-in for AE2's job requester, for the stand-in host (stubs/).
package appeng.api.networking.crafting;

import appeng.api.networking.security.IActionHost;

public interface ICraftingRequester extends IActionHost {
}
