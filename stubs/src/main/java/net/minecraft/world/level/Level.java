// Stand-in for Minecraft's level: blocks, block entities and loaded chunks of one dimension, for the stand-in host (stubs/).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse("overworld"));
    public final boolean isClientSide;
    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final Set<Long> unloaded = new HashSet<>();
    private final Map<BlockPos, CompoundTag> savedEntities = new HashMap<>();

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.isClientSide = clientSide;
    }

    public ResourceKey<Level> dimension() { return dimension; }
    public boolean isClientSide() { return isClientSide; }
    public RegistryAccess registryAccess() { return RegistryAccess.BUILTIN; }
    public MinecraftServer getServer() { return null; }
    public boolean hasChunkAt(BlockPos pos) { return !unloaded.contains(pos.chunk()); }
    /** Null where there is no block (air) or the chunk is not loaded. */
    public BlockState getBlockState(BlockPos pos) { return hasChunkAt(pos) ? blocks.get(pos) : null; }
    public BlockEntity getBlockEntity(BlockPos pos) { return hasChunkAt(pos) ? blockEntities.get(pos) : null; }

    /** Places a block; a block with a block entity gets a new one, which joins the level. */
    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        removeBlock(pos, false);
        blocks.put(pos, state);
        if (state.getBlock() instanceof EntityBlock entityBlock) addBlockEntity(entityBlock.newBlockEntity(pos, state));
        return true;
    }

    public boolean removeBlock(BlockPos pos, boolean moved) {
        BlockEntity entity = blockEntities.remove(pos);
        if (entity != null) entity.setRemoved();
        return blocks.remove(pos) != null;
    }

    private void addBlockEntity(BlockEntity entity) {
        entity.setLevel(this);
        blockEntities.put(entity.getBlockPos(), entity);
        entity.onLoad();
    }

    /** Saves and unloads the chunk column holding pos: its block entities are told, then removed. */
    public void unloadChunk(BlockPos pos) {
        for (BlockEntity entity : new ArrayList<>(blockEntities.values())) {
            if (entity.getBlockPos().chunk() != pos.chunk()) continue;
            savedEntities.put(entity.getBlockPos(), entity.saveWithoutMetadata(registryAccess()));
            entity.onChunkUnloaded();
            entity.setRemoved();
            blockEntities.remove(entity.getBlockPos());
        }
        unloaded.add(pos.chunk());
    }

    /** Loads the chunk column holding pos again: each saved block entity is made anew from its saved data. */
    public void loadChunk(BlockPos pos) {
        unloaded.remove(pos.chunk());
        List<BlockPos> positions = savedEntities.keySet().stream().filter(p -> p.chunk() == pos.chunk()).toList();
        for (BlockPos at : positions) {
            BlockState state = blocks.get(at);
            BlockEntity entity = ((EntityBlock) state.getBlock()).newBlockEntity(at, state);
            entity.loadWithComponents(savedEntities.remove(at), registryAccess());
            addBlockEntity(entity);
        }
    }
}
