// Stand-in for AE2's grid node flags, for the stand-in host (stubs/).
package appeng.api.networking;

public enum GridFlags { REQUIRE_CHANNEL }
