// Stand-in for AE2's managed grid node: a machine's settings for its node, which it creates and destroys, for the stand-in host (stubs/).
package appeng.me;

import java.util.LinkedHashMap;
import java.util.Map;

import appeng.api.networking.GridFlags;
import appeng.api.networking.IGridNode;
import appeng.api.networking.IGridNodeListener;
import appeng.api.networking.IManagedGridNode;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public final class ManagedGridNode<T> implements IManagedGridNode {
    private final T owner;
    private final IGridNodeListener<? super T> listener;
    final Map<Class<?>, Object> services = new LinkedHashMap<>();
    private boolean inWorld;
    private String tagName = "gridNode";
    /** What loadFromNBT read; handed to the grid's services when the node joins, written back on save. */
    CompoundTag data = new CompoundTag();
    private GridNode node;

    public ManagedGridNode(T owner, IGridNodeListener<? super T> listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override public IGridNode getNode() { return node; }
    @Override public IManagedGridNode setInWorldNode(boolean inWorld) { this.inWorld = inWorld; return this; }
    @Override public IManagedGridNode setTagName(String tagName) { this.tagName = tagName; return this; }
    /**
     * In this stub the visual representation, idle power usage and flags are ignored and only the
     * builder is returned; AE2 stores them for the node it creates.
     */
    @Override public IManagedGridNode setVisualRepresentation(ItemLike item) { return this; }
    @Override public IManagedGridNode setIdlePowerUsage(double power) { return this; }
    @Override public IManagedGridNode setFlags(GridFlags... flags) { return this; }
    @Override public <S> IManagedGridNode addService(Class<S> type, S service) { services.put(type, service); return this; }

    @Override public void create(Level level, BlockPos pos) {
        if (node != null) return;
        node = new GridNode(this, owner, inWorld ? level : null, pos);
        Grid.join(node);
        listener.onSaveChanges(owner, node);
    }

    @Override public void destroy() {
        if (node == null) return;
        GridNode gone = node;
        node = null;
        Grid.leave(gone);
    }

    @Override public void saveToNBT(CompoundTag tag) { tag.put(tagName, data.copy()); }
    @Override public void loadFromNBT(CompoundTag tag) { data = tag.getCompound(tagName); }
}
