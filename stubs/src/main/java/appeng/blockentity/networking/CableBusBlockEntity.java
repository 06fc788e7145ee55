// Stand-in for AE2's cable bus block entity: a cable node in the world and up to six parts whose nodes join it, for the stand-in host (stubs/).
package appeng.blockentity.networking;

import appeng.api.networking.GridHelper;
import appeng.api.networking.IGridNode;
import appeng.api.networking.IInWorldGridNodeHost;
import appeng.api.networking.IManagedGridNode;
import appeng.api.parts.IPart;
import appeng.api.parts.IPartHost;
import appeng.api.parts.IPartItem;
import appeng.api.parts.SelectedPart;
import appeng.block.networking.CableBusBlock;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class CableBusBlockEntity extends BlockEntity implements IPartHost, IInWorldGridNodeHost {
    public static final CableBusBlock BLOCK = Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.fromNamespaceAndPath("ae2", "cable_bus"), new CableBusBlock());
    public static final BlockEntityType<CableBusBlockEntity> TYPE = Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE,
            ResourceLocation.fromNamespaceAndPath("ae2", "cable_bus"), BlockEntityType.Builder.of(CableBusBlockEntity::new, BLOCK).build(null));
    private final Map<Direction, IPart> parts = new EnumMap<>(Direction.class);
    /**
     * The cable is only a bare node here, with no item or drops of its own; in AE2 the cable is
     * itself a part, held in the bus's centre slot.
     */
    private final IManagedGridNode cable = GridHelper.createManagedNode(this, (owner, node) -> setChanged()).setInWorldNode(true);
    /** False until the first tick put the cable and the parts into the world. */
    private boolean inWorld;

    public CableBusBlockEntity(BlockPos pos, BlockState state) { super(TYPE, pos, state); }

    /** The face of the block at pos nearest to a point (a click on the block's surface). */
    public static Direction sideAt(BlockPos pos, Vec3 at) {
        double x = at.x() - pos.getX() - 0.5, y = at.y() - pos.getY() - 0.5, z = at.z() - pos.getZ() - 0.5;
        double ax = Math.abs(x), ay = Math.abs(y), az = Math.abs(z);
        if (ay >= ax && ay >= az) return y < 0 ? Direction.DOWN : Direction.UP;
        if (az >= ax) return z < 0 ? Direction.NORTH : Direction.SOUTH;
        return x < 0 ? Direction.WEST : Direction.EAST;
    }

    @Override public IPart getPart(Direction side) { return parts.get(side); }
    @Override public void markForSave() { setChanged(); }
    /**
     * Picks a part only by the face nearest the point, so the cable is never selected; AE2 tests
     * the point against each part's and the cable's hit boxes.
     */
    @Override public SelectedPart selectPartWorld(Vec3 pos) { return new SelectedPart(parts.get(sideAt(worldPosition, pos))); }
    @Override public IGridNode getGridNode(Direction side) { return cable.getNode(); }

    public void addPart(Direction side, IPart part) {
        part.setPartHostInfo(side, this, this);
        parts.put(side, part);
        if (inWorld) join(part);
        setChanged();
    }

    /** Breaks the part on that face: returns what it drops (its item and what it held). */
    public List<ItemStack> removePart(Direction side) {
        IPart part = parts.remove(side);
        List<ItemStack> drops = new ArrayList<>();
        if (part == null) return drops;
        drops.add(new ItemStack(part.getPartItem()));
        part.addAdditionalDrops(drops, false);
        part.clearContent();
        part.removeFromWorld();
        setChanged();
        return drops;
    }

    private void join(IPart part) {
        part.addToWorld();
        GridHelper.createConnection(cable.getNode(), part.getGridNode());
    }

    @Override
    public void onLoad() {
        if (!level.isClientSide) GridHelper.onFirstTick(this, bus -> {
            if (bus.isRemoved()) return;
            bus.cable.create(bus.level, bus.worldPosition);
            bus.inWorld = true;
            bus.parts.values().forEach(bus::join);
        });
    }

    @Override public void onChunkUnloaded() { leaveWorld(); }
    @Override public void setRemoved() { leaveWorld(); super.setRemoved(); }

    private void leaveWorld() {
        parts.values().forEach(IPart::removeFromWorld);
        cable.destroy();
        inWorld = false;
    }

    /** Each part under its face's name: the part item's id and the part's own data. */
    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        parts.forEach((side, part) -> {
            CompoundTag entry = new CompoundTag();
            entry.putString("id", BuiltInRegistries.ITEM.getKey(part.getPartItem().asItem()).toString());
            part.writeToNBT(entry, registries);
            tag.put(side.name(), entry);
        });
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        for (Direction side : Direction.values()) {
            CompoundTag entry = tag.getCompound(side.name());
            if (!(BuiltInRegistries.ITEM.get(ResourceLocation.parse(entry.getString("id"))) instanceof IPartItem<?> item)) continue;
            IPart part = item.createPart();
            part.setPartHostInfo(side, this, this);
            part.readFromNBT(entry, registries);
            parts.put(side, part);
        }
    }
}
