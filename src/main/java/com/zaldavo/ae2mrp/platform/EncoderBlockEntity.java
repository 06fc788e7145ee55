/*
 * Block entity behind the composite pattern encoder. It owns the editor state, the grid-connected
 * terminal logic and AE2's pattern encoding logic, and serves as the host for AE2 pattern terminal
 * menus and EncoderMenu. The grid node is created on the first server tick after load and
 * destroyed on removal or chunk unload. Each menu open first rereads the editor draft.
 * saveAdditional and loadAdditional round-trip encoding state, access settings, node data,
 * registered slots, the 10 editor slots, weights, enabled flags and distribution mode.
 */
package com.zaldavo.ae2mrp.platform;

import appeng.api.config.Settings;
import appeng.api.config.ShowPatternProviders;
import appeng.api.networking.GridHelper;
import appeng.api.networking.IGridNode;
import appeng.api.storage.ILinkStatus;
import appeng.api.storage.MEStorage;
import appeng.api.util.IConfigManager;
import appeng.helpers.IPatternTerminalLogicHost;
import appeng.me.storage.NullInventory;
import appeng.menu.ISubMenu;
import appeng.parts.encoding.PatternEncodingLogic;
import appeng.util.ConfigManager;

import com.zaldavo.ae2mrp.MrpMod;
import com.zaldavo.ae2mrp.encoder.EncoderMenu;
import com.zaldavo.ae2mrp.encoder.EncoderState;
import com.zaldavo.ae2mrp.encoder.TerminalLogic;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class EncoderBlockEntity extends BlockEntity implements MenuProvider, EncoderHost {
    /**
     * Changing a terminal access setting marks the entity dirty so it is saved. Only
     * TERMINAL_SHOW_PATTERN_PROVIDERS is registered, and it defaults to VISIBLE.
     */
    private final ConfigManager patternAccessConfig = new ConfigManager(this::setChanged);
    public final EncoderState inventory;
    public final TerminalLogic terminal;
    public final PatternEncodingLogic encoding;

    @Override
    public IConfigManager getConfigManager() {
        return patternAccessConfig;
    }

    @Override
    public IGridNode getActionableNode() {
        return terminal.getActionableNode();
    }

    /**
     * Returns the same node as getActionableNode, taken from the terminal logic.
     */
    @Override
    public IGridNode getGridNode() {
        return terminal.getActionableNode();
    }

    @Override
    public ILinkStatus getLinkStatus() {
        return ILinkStatus.ofManagedNode(terminal.node());
    }

    @Override
    public EncoderState editor() {
        return inventory;
    }

    @Override
    public Level hostLevel() {
        return getLevel();
    }

    @Override
    public TerminalLogic terminal() {
        return terminal;
    }

    @Override
    public BlockPos position() {
        return getBlockPos();
    }

    @Override
    public boolean present() {
        // Present only while not removed, inside a loaded chunk, and still the block entity at its
        // own position. It turns false once the block is replaced or its chunk is gone.
        return !isRemoved() && level != null && level.hasChunkAt(worldPosition) && level.getBlockEntity(worldPosition) == this;
    }

    @Override
    public PatternEncodingLogic getLogic() {
        return encoding;
    }

    @Override
    public MEStorage getInventory() {
        // With no grid attached, AE2's NullInventory is returned instead of null.
        var grid = terminal.grid();
        return grid == null ? NullInventory.of() : grid.getStorageService().getInventory();
    }

    @Override
    public ItemStack getMainMenuIcon() {
        return new ItemStack(Platform.terminalItem());
    }

    @Override
    public void returnToMainMenu(Player player, ISubMenu subMenu) {
        // Reopening this entity's own menu runs createMenu again, which rereads the draft.
        player.openMenu(this);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Grid nodes are created only on the server. The client skips node setup.
        if (!level.isClientSide) {
            // Creation waits for the first tick and is skipped if the entity was removed in the
            // meantime. The terminal is refreshed before its node is created.
            GridHelper.onFirstTick(this, be -> {
                if (!be.isRemoved()) {
                    be.terminal.refresh();
                    be.terminal.node().create(be.level, be.worldPosition);
                }
            });
        }
    }

    @Override
    public void setRemoved() {
        // The node is destroyed before base removal. The chunk-unload path below does the same, so
        // the node is torn down on both paths.
        terminal.node().destroy();
        super.setRemoved();
    }

    @Override
    public void onChunkUnloaded() {
        terminal.node().destroy();
        super.onChunkUnloaded();
    }

    public EncoderBlockEntity(BlockPos pos, BlockState state) {
        super(MrpMod.ENTITY.get(), pos, state);
        patternAccessConfig.registerSetting(Settings.TERMINAL_SHOW_PATTERN_PROVIDERS, ShowPatternProviders.VISIBLE);
        // The editor and terminal receive getLevel as a method reference rather than a value,
        // because the level is not yet set while a block entity is being constructed.
        inventory = new EncoderState(this::getLevel, this::setChanged);
        terminal = new TerminalLogic(this::getLevel, this::setChanged);
        // This anonymous host routes AE2's encoding logic back to this entity's encoding field,
        // its level and setChanged.
        encoding = new PatternEncodingLogic(new IPatternTerminalLogicHost() {
            @Override
            public PatternEncodingLogic getLogic() {
                return EncoderBlockEntity.this.encoding;
            }

            @Override
            public Level getLevel() {
                return EncoderBlockEntity.this.getLevel();
            }

            @Override
            public void markForSave() {
                setChanged();
            }
        });
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.ae2mrp.composite_pattern_encoder");
    }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory player, Player owner) {
        // The draft is reread before the menu is built, so each open starts from the current saved
        // editor state.
        inventory.readDraft();
        return new EncoderMenu(id, player, inventory, ContainerLevelAccess.create(level, worldPosition), terminal);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        var encoded = new CompoundTag();
        encoding.writeToNBT(encoded, registries);
        tag.put("PatternEncoding", encoded);
        var settings = new CompoundTag();
        patternAccessConfig.writeToNBT(settings, registries);
        tag.put("PatternAccessSettings", settings);
        // Node data goes straight into the top-level tag, not a sub-tag, which matches loadFromNBT
        // in loadAdditional.
        terminal.node().saveToNBT(tag);
        var registered = new ListTag();
        // Only non-empty slots are written, each with its index: the registered slots here and
        // the 10 editor slots below.
        for (int slot = 0; slot < TerminalLogic.REGISTRATION_SLOTS; slot++) {
            if (!terminal.registered.getItem(slot).isEmpty()) {
                var entry = new CompoundTag();
                entry.putInt("Slot", slot);
                entry.put("Item", terminal.registered.getItem(slot).save(registries));
                registered.add(entry);
            }
        }
        tag.put("Registered", registered);
        var items = new ListTag();
        for (int slot = 0; slot < 10; slot++) {
            if (!inventory.physical(slot).isEmpty()) {
                var entry = new CompoundTag();
                entry.putInt("Slot", slot);
                entry.put("Item", inventory.physical(slot).save(registries));
                items.add(entry);
            }
        }
        tag.put("Items", items);
        // Weights and enabled flags are stored as int arrays, and the mode by its enum name.
        tag.putIntArray("Weights", inventory.savedWeights());
        tag.putIntArray("Enabled", inventory.savedEnabled());
        tag.putString("DistributionMode", inventory.mode().name());
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // getCompound returns an empty tag when a key is missing, so saves lacking these entries
        // hand empty input to each reader.
        encoding.readFromNBT(tag.getCompound("PatternEncoding"), registries);
        patternAccessConfig.readFromNBT(tag.getCompound("PatternAccessSettings"), registries);
        terminal.node().loadFromNBT(tag);
        // All registered slots are cleared first, so slots absent from the saved list end up empty
        // instead of keeping stale items.
        for (int slot = 0; slot < TerminalLogic.REGISTRATION_SLOTS; slot++) {
            terminal.registered.setItem(slot, ItemStack.EMPTY);
        }
        // List entries that are not compound tags are skipped.
        var registered = tag.getList("Registered", Tag.TAG_COMPOUND);
        for (int index = 0; index < registered.size(); index++) {
            var entry = registered.getCompound(index);
            int slot = entry.getInt("Slot");
            // Out-of-range indices are ignored. An entry without a Slot reads as 0.
            if (slot >= 0 && slot < TerminalLogic.REGISTRATION_SLOTS) {
                // parseOptional yields an empty stack for an empty or unreadable item tag.
                terminal.registered.setItem(slot, ItemStack.parseOptional(registries, entry.getCompound("Item")));
            }
        }
        var items = tag.getList("Items", Tag.TAG_COMPOUND);
        // Editor slots are cleared the same way before the saved entries are restored.
        for (int slot = 0; slot < 10; slot++) {
            inventory.setItem(slot, ItemStack.EMPTY);
        }
        for (int index = 0; index < items.size(); index++) {
            var entry = items.getCompound(index);
            int slot = entry.getInt("Slot");
            if (slot >= 0 && slot < 10) {
                inventory.setItem(slot, ItemStack.parseOptional(registries, entry.getCompound("Item")));
            }
        }
        // Missing arrays arrive as empty int arrays.
        inventory.restoreSettings(tag.getIntArray("Weights"), tag.getIntArray("Enabled"));
        // A save without a string DistributionMode entry falls back to STRICT.
        inventory.restoreMode(tag.contains("DistributionMode", Tag.TAG_STRING) ? tag.getString("DistributionMode") : "STRICT");
    }
}
