// Stand-in for AE2's mod entry point: loading it creates AE2's registry entries, for the stand-in host (stubs/).
package appeng.core;

import appeng.api.AECapabilities;
import appeng.blockentity.networking.CableBusBlockEntity;
import appeng.block.crafting.NodeBlock;
import appeng.core.definitions.AEComponents;
import appeng.core.definitions.AEItems;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;

@Mod("ae2")
public final class AppEng {
    public AppEng(IEventBus bus, ModContainer container) {
        AEComponents.ENCODED_PATTERN.codec();
        AEItems.BLANK_PATTERN.get();
        // The pattern provider, storage, emitter and wireless access point blocks, and their grid node hosts.
        NodeBlock.PATTERN_PROVIDER.type.getClass();
        bus.addListener((RegisterCapabilitiesEvent event) -> NodeBlock.registerCapabilities(event));
        // The cable bus that holds parts: its block and block entity type, and its cable's in-world node.
        bus.addListener((RegisterCapabilitiesEvent event) -> event.registerBlockEntity(
            AECapabilities.IN_WORLD_GRID_NODE_HOST, CableBusBlockEntity.TYPE, (cable, side) -> cable));
    }
}
