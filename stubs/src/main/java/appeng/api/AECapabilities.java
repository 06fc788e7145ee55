// Stand-in for AE2's capabilities, for the stand-in host (stubs/).
package appeng.api;

import appeng.api.networking.IInWorldGridNodeHost;

import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.capabilities.BlockCapability;

/**
 * Only this one of AE2's capabilities exists in this stub.
 */
public final class AECapabilities {
    public static final BlockCapability<IInWorldGridNodeHost, Direction> IN_WORLD_GRID_NODE_HOST =
        BlockCapability.create(ResourceLocation.fromNamespaceAndPath("ae2", "inworld_gridnode_host"), IInWorldGridNodeHost.class, Direction.class);

    private AECapabilities() { }
}
