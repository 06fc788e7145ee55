// Stand-in for AE2's networked machine blocks (pattern provider, storage, emitter, wireless access point), for the stand-in host (stubs/).
package appeng.block.crafting;

import java.util.List;

import appeng.api.AECapabilities;
import appeng.blockentity.crafting.EmitterBlockEntity;
import appeng.blockentity.crafting.NodeBlockEntity;
import appeng.blockentity.crafting.PatternProviderBlockEntity;
import appeng.blockentity.networking.WirelessAccessPointBlockEntity;
import appeng.blockentity.storage.StorageBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;

/**
 * One class, with one block entity type per constant, stands in for several AE2 machine blocks;
 * the constants differ only in id and block entity.
 */
public final class NodeBlock extends Block implements EntityBlock {
    public static final NodeBlock PATTERN_PROVIDER = new NodeBlock("pattern_provider", PatternProviderBlockEntity::new);
    public static final NodeBlock STORAGE = new NodeBlock("drive", StorageBlockEntity::new);
    public static final NodeBlock EMITTER = new NodeBlock("crafting_emitter", EmitterBlockEntity::new);
    public static final NodeBlock WIRELESS_ACCESS_POINT = new NodeBlock("wireless_access_point", WirelessAccessPointBlockEntity::new);

    public final BlockEntityType<NodeBlockEntity> type;

    private NodeBlock(String name, BlockEntityType.BlockEntitySupplier<? extends NodeBlockEntity> factory) {
        super(Properties.of());
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("ae2", name);
        type = BlockEntityType.Builder.<NodeBlockEntity>of(factory, this).build(null);
        // Registration happens in the constructor, straight into the built-in registries, so
        // loading this class registers all four blocks at once.
        Registry.register(BuiltInRegistries.BLOCK, id, this);
        Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, id, type);
    }

    @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return type.create(pos, state); }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return level.getBlockEntity(pos) instanceof NodeBlockEntity entity && entity.use(player) ? InteractionResult.sidedSuccess(level.isClientSide) : InteractionResult.PASS;
    }

    /** Each of these block entities is an in-world grid node host. */
    public static void registerCapabilities(RegisterCapabilitiesEvent event) {
        for (NodeBlock block : List.of(PATTERN_PROVIDER, STORAGE, EMITTER, WIRELESS_ACCESS_POINT))
            event.registerBlockEntity(AECapabilities.IN_WORLD_GRID_NODE_HOST, block.type, (entity, side) -> entity);
    }
}
