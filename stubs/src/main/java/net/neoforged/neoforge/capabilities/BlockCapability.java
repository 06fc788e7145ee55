// Stand-in for NeoForge's block capability: providers by block entity type, looked up at a position, for the stand-in host (stubs/).
package net.neoforged.neoforge.capabilities;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BlockCapability<T, C> {
    private static final List<BlockCapability<?, ?>> ALL = new ArrayList<>();
    private final ResourceLocation name;
    final Map<BlockEntityType<?>, ICapabilityProvider<?, C, T>> providers = new LinkedHashMap<>();

    private BlockCapability(ResourceLocation name) { this.name = name; }

    public static <T, C> BlockCapability<T, C> create(ResourceLocation name, Class<T> type, Class<C> context) {
        BlockCapability<T, C> capability = new BlockCapability<>(name);
        ALL.add(capability);
        return capability;
    }

    public static List<BlockCapability<?, ?>> getAll() { return ALL; }
    public ResourceLocation name() { return name; }
    public Iterable<BlockEntityType<?>> types() { return providers.keySet(); }

    /** The block entity at pos asks the provider registered for its type; null if none. */
    @SuppressWarnings("unchecked")
    public T getCapability(Level level, BlockPos pos, C context) {
        BlockEntity entity = level.getBlockEntity(pos);
        ICapabilityProvider<BlockEntity, C, T> provider = entity == null ? null : (ICapabilityProvider<BlockEntity, C, T>) providers.get(entity.getType());
        return provider == null ? null : provider.getCapability(entity, context);
    }
}
