// Stand-in for AE2's pattern encoding terminal part: its node, host, settings and encoding logic, saved with the part, for the stand-in host (stubs/).
package appeng.parts.encoding;

import appeng.api.networking.GridHelper;
import appeng.api.networking.IGridNode;
import appeng.api.networking.IManagedGridNode;
import appeng.api.networking.security.IActionHost;
import appeng.api.parts.IPart;
import appeng.api.parts.IPartHost;
import appeng.api.parts.IPartItem;
import appeng.api.storage.ILinkStatus;
import appeng.api.storage.MEStorage;
import appeng.api.util.IConfigManager;
import appeng.api.util.IConfigManagerBuilder;
import appeng.helpers.IPatternTerminalLogicHost;
import appeng.helpers.IPatternTerminalMenuHost;
import appeng.me.storage.NullInventory;
import appeng.util.ConfigManager;

import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public abstract class PatternEncodingTerminalPart implements IPart, IPatternTerminalMenuHost, IPatternTerminalLogicHost, IActionHost {
    private final IPartItem<?> partItem;
    private final IManagedGridNode mainNode;
    private final ConfigManager config = new ConfigManager(this::markForSave);
    private final PatternEncodingLogic logic = new PatternEncodingLogic(this);
    private IPartHost host;
    private BlockEntity blockEntity;
    private Direction side;

    protected PatternEncodingTerminalPart(IPartItem<?> partItem) {
        this.partItem = partItem;
        // The node gets no flags and no idle power in this stub; AE2's terminal parts need a
        // channel and draw idle power.
        mainNode = GridHelper.createManagedNode(this, (owner, node) -> owner.markForSave());
        registerSettings(config);
    }

    /**
     * This stub registers no settings, so the config holds none unless a subclass adds some; AE2's
     * terminal parts register their sort order, sort direction and view settings.
     */
    protected void registerSettings(IConfigManagerBuilder builder) { }

    public IManagedGridNode getMainNode() { return mainNode; }
    @Override public IPartItem<?> getPartItem() { return partItem; }
    public IPartHost getHost() { return host; }
    public BlockEntity getBlockEntity() { return blockEntity; }
    public Level getLevel() { return blockEntity.getLevel(); }
    public Direction getSide() { return side; }
    public Component getName() { return Component.translatable(partItem.asItem().getDescriptionId()); }
    @Override public void markForSave() { if (host != null) host.markForSave(); }

    @Override public void setPartHostInfo(Direction side, IPartHost host, BlockEntity blockEntity) {
        this.side = side;
        this.host = host;
        this.blockEntity = blockEntity;
    }

    @Override public void addToWorld() { mainNode.create(getLevel(), blockEntity.getBlockPos()); }
    @Override public void removeFromWorld() { mainNode.destroy(); }

    /** The blank and encoded patterns of the encoding panel drop with the part. */
    @Override public void addAdditionalDrops(List<ItemStack> drops, boolean wrenched) {
        for (Container inventory : List.of(logic.getBlankPatternInv(), logic.getEncodedPatternInv()))
            if (!inventory.getItem(0).isEmpty()) drops.add(inventory.getItem(0).copy());
    }

    @Override public void clearContent() {
        logic.getBlankPatternInv().clearContent();
        logic.getEncodedPatternInv().clearContent();
    }

    @Override public void writeToNBT(CompoundTag data, HolderLookup.Provider registries) {
        mainNode.saveToNBT(data);
        CompoundTag settings = new CompoundTag(), encoding = new CompoundTag();
        config.writeToNBT(settings, registries);
        logic.writeToNBT(encoding, registries);
        data.put("config", settings);
        data.put("encoding", encoding);
    }

    @Override public void readFromNBT(CompoundTag data, HolderLookup.Provider registries) {
        mainNode.loadFromNBT(data);
        config.readFromNBT(data.getCompound("config"), registries);
        logic.readFromNBT(data.getCompound("encoding"), registries);
    }

    @Override public IConfigManager getConfigManager() { return config; }
    @Override public IGridNode getGridNode() { return mainNode.getNode(); }
    @Override public IGridNode getActionableNode() { return mainNode.getNode(); }
    @Override public ILinkStatus getLinkStatus() { return ILinkStatus.ofManagedNode(mainNode); }
    @Override public PatternEncodingLogic getLogic() { return logic; }
    @Override public ItemStack getMainMenuIcon() { return new ItemStack(partItem); }

    @Override public MEStorage getInventory() {
        IGridNode node = mainNode.getNode();
        return node == null || node.getGrid() == null ? NullInventory.of() : node.getGrid().getStorageService().getInventory();
    }
}
