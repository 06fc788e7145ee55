/*
 * Container menu for a pattern encoder terminal that works on both server and client. It combines
 * eight source-pattern slots, a carrier slot, a result slot, the player inventory, a grid of
 * registration slots and an embedded native encoding menu whose slots are appended after them. On
 * the server, the getters read an EncoderState inventory and the terminal's grid. On the client,
 * the same getters fall back to local arrays filled by data-slot sync, so both sides must add
 * slots and data slots in the same order. Native encoding settings leave the native menu through
 * updateNormalState into the GuiSync fields and come back on the client through
 * afterNativeDataSync.
 */
package com.zaldavo.ae2mrp.encoder;

import appeng.api.crafting.IPatternDetails;
import appeng.api.crafting.PatternDetailsHelper;
import appeng.api.networking.IGrid;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.core.definitions.AEItems;
import appeng.helpers.InventoryAction;
import appeng.menu.SlotSemantic;
import appeng.menu.SlotSemantics;
import appeng.menu.guisync.GuiSync;
import appeng.parts.encoding.EncodingMode;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.zaldavo.ae2mrp.core.DistributionMode;
import com.zaldavo.ae2mrp.platform.EncoderBlockEntity;
import com.zaldavo.ae2mrp.platform.EncoderHost;
import com.zaldavo.ae2mrp.platform.NativeEncodingMenu;
import com.zaldavo.ae2mrp.platform.NativePatternMenu;
import com.zaldavo.ae2mrp.platform.Platform;

import java.util.List;
import java.util.Locale;
import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public final class EncoderMenu extends NativePatternMenu {
    /**
     * One slot semantic per source slot, keyed by index 0 to 7, registered once when the class
     * loads.
     */
    public static final SlotSemantic[] SOURCES = IntStream.range(0, 8)
            .mapToObj(i -> SlotSemantics.register("ae2mrp_source_" + i, false)).toArray(SlotSemantic[]::new);
    public static final SlotSemantic CARRIER = SlotSemantics.register("ae2mrp_carrier", false);
    public static final SlotSemantic RESULT = SlotSemantics.register("ae2mrp_result", false);
    public static final SlotSemantic[] REGISTERED = IntStream.range(0, TerminalLogic.REGISTRATION_ROWS)
            .mapToObj(i -> SlotSemantics.register("ae2mrp_registered_" + i, false)).toArray(SlotSemantic[]::new);
    /**
     * Menu slot indices: 0-7 sources, 8 carrier, 9 result, 10-36 player inventory, 37-45 hotbar,
     * then the registered slots from 46. Native slots start at NATIVE_START, so this index
     * arithmetic holds only if REGISTRATION_SLOTS equals REGISTRY_END minus REGISTRY_START.
     */
    public static final int REGISTRY_START = 46;
    public static final int REGISTRY_END = 100;
    public static final int NATIVE_START = REGISTRY_END;
    private final EncoderHost host;
    private final NativeEncodingMenu normal;
    /**
     * SNBT text of the primary output key from the last accepted reference, set on the server and
     * synced to the client.
     */
    @GuiSync(2) public String outputKey = "";
    @GuiSync(97) public EncodingMode encodingMode = EncodingMode.CRAFTING;
    @GuiSync(96) public boolean substitution;
    @GuiSync(95) public boolean fluidSubstitution = true;
    @GuiSync(94) public ResourceLocation stonecuttingRecipe;
    /**
     * The array position is the number synced to the client, and statusIndex returns 9 for unknown
     * values, so entries may only be appended, never reordered.
     */
    public static final String[] STATUS = {"READY", "ENCODED", "ROUTE_COUNT",
            "SOURCE_PATTERN_UNSUPPORTED", "DUPLICATE_PATTERN", "OUTPUT_MISMATCH",
            "POSITIVE_ROUTE_COUNT", "WEIGHT_TOTAL", "CARRIER_REQUIRED",
            "INVALID_DATA", "NETWORK_OFFLINE", "STALE_REFERENCE", "SLOTS_FULL"};
    private final Container inventory;
    private final ContainerLevelAccess access;
    /**
     * Client-side mirrors of each source's weight and enabled flag, written only by data-slot
     * sync; the server reads EncoderState instead.
     */
    private final int[] weights = new int[8], enabled = new int[8];
    /**
     * selected is never synced and lives only in the server's menu; status, previewMask and mode
     * are client mirrors of synced values.
     */
    private int selected, status, previewMask, mode;
    private final TerminalLogic terminal;
    /**
     * Client mirror of whether the terminal has a grid, 1 for online and 0 for offline.
     */
    private int online;
    private WirelessAccess wirelessAccess;
    /**
     * Synced copy of the locked inventory slot; -1 means no slot is locked.
     */
    private int wirelessSlot = -1;

    /**
     * Stores the wireless access and locks its inventory slot, so the item that opened the menu
     * cannot be moved while the menu is open.
     */
    public void setWirelessAccess(WirelessAccess access) {
        this.wirelessAccess = access;
        lockPlayerInventorySlot(access.inventorySlot());
    }

    /**
     * The server answers from the live access object, and the client answers from the synced
     * value.
     */
    public int wirelessSlot() {
        return wirelessAccess == null ? wirelessSlot : wirelessAccess.inventorySlot();
    }

    /**
     * Client-side constructor: an empty ten-slot container and a null level access, so findHost
     * builds a detached placeholder host.
     */
    public EncoderMenu(int id, Inventory player) {
        this(id, player, new SimpleContainer(10), ContainerLevelAccess.NULL);
    }

    public EncoderMenu(int id, Inventory player, Container inventory, ContainerLevelAccess access) {
        this(id, player, inventory, access, null);
    }

    public EncoderMenu(int id, Inventory player, Container inventory, ContainerLevelAccess access, TerminalLogic terminal) {
        this(id, player, inventory, access, terminal, findHost(player, access));
    }

    /**
     * Slot and data-slot registration below runs in a fixed order that the index constants and the
     * client's sync depend on.
     */
    public EncoderMenu(int id, Inventory player, Container inventory, ContainerLevelAccess access, TerminalLogic terminal, EncoderHost actualHost) {
        super(Platform.menu(), id, player, actualHost);
        host = actualHost;
        this.inventory = inventory;
        this.access = access;
        this.terminal = terminal;
        for (int i = 0; i < 8; i++) {
            int index = i;
        // Two rows of four, 72 pixels apart horizontally and 30 vertically; for example, i = 5
        // lands at x 86, y 81.
        addSlot(new Slot(inventory, i, 14 + i % 4 * 72, 51 + i / 4 * 30) {
                @Override
                public boolean mayPlace(ItemStack stack) {
                    // Accepts any encoded pattern except the terminal's own encoded item, which
                    // belongs in the carrier or registration slots.
                    return !stack.is(Platform.encoded()) && PatternDetailsHelper.isEncodedPattern(stack);
                }
                @Override
                public boolean mayPickup(Player p) {
                    // Preview (ghost) entries stand for a referenced pattern and cannot be taken
                    // out.
                    return !preview(index);
                }
                @Override
                public int getMaxStackSize() {
                    return 1;
                }
            }, SOURCES[i]);
        }
        // Carrier slot at index 8 holds one blank or already encoded carrier item for the encode
        // step.
        addSlot(new Slot(inventory, 8, 14, 110) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return stack.is(Platform.blank()) || stack.is(Platform.encoded());
            }
            @Override
            public int getMaxStackSize() {
                return 1;
            }
        }, CARRIER);
        // Result slot at index 9 is output only.
        addSlot(new Slot(inventory, 9, 166, 110) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }
        }, RESULT);
        // Main player inventory: container slots 9-35 become menu slots 10-36.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                addSlot(new Slot(player, col + row * 9 + 9, 75 + col * 18, 160 + row * 18),
                        SlotSemantics.PLAYER_INVENTORY);
            }
        }
        // Hotbar: container slots 0-8 become menu slots 37-45.
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(player, col, 75 + col * 18, 218), SlotSemantics.PLAYER_HOTBAR);
        }
        // Without a terminal, a throwaway container keeps the slot count identical, so indices
        // still line up with the server.
        Container registered = terminal == null ? new SimpleContainer(TerminalLogic.REGISTRATION_SLOTS) : terminal.registered;
        for (int i = 0; i < TerminalLogic.REGISTRATION_SLOTS; i++) {
            // Each registered slot accepts one terminal-encoded item, and only where the backing
            // container also allows it at that position.
            addSlot(new Slot(registered, i, 8 + i % TerminalLogic.REGISTRATION_COLUMNS * 18, 160) {
                @Override public boolean mayPlace(ItemStack stack) {
                    return stack.is(Platform.encoded()) && registered.canPlaceItem(getContainerSlot(), stack);
                }
                @Override public int getMaxStackSize() { return 1; }
            }, REGISTERED[i / TerminalLogic.REGISTRATION_COLUMNS]);
        }
        // Data slots sync in this order: wireless slot, online flag, a weight/enabled pair for
        // each of the 8 sources, preview mask, status, then mode.
        addDataSlot(new DataSlot() {
            @Override public int get() { return wirelessSlot(); }
            @Override public void set(int value) { wirelessSlot = value; }
        });
        addDataSlot(new DataSlot() {
            @Override public int get() {
                // The server derives the flag from the grid; the client, which has no terminal,
                // reports its stored value.
                return terminal == null ? online : terminal.grid() == null ? 0 : 1;
            }
            @Override public void set(int value) {
                online = value;
            }
        });
        for (int i = 0; i < 8; i++) {
            int slotIndex = i;
            addDataSlot(new DataSlot() {
                @Override public int get() {
                    return inventory instanceof EncoderState s ? s.weight(slotIndex) : weights[slotIndex];
                }
                @Override public void set(int value) {
                    weights[slotIndex] = value;
                }
            });
            addDataSlot(new DataSlot() {
                @Override public int get() {
                    return inventory instanceof EncoderState s ? s.enabled(slotIndex) ? 1 : 0 : enabled[slotIndex];
                }
                @Override public void set(int value) {
                    enabled[slotIndex] = value;
                }
            });
        }
        // Packs the ghost flags into a bit mask; ghosts at sources 0 and 2 give 1 + 4 = 5.
        addDataSlot(new DataSlot() {
            @Override public int get() {
                if (inventory instanceof EncoderState state) {
                    int mask = 0;
                    for (int i = 0; i < 8; i++) {
                        if (state.ghost(i)) {
                            mask |= 1 << i;
                        }
                    }
                    return mask;
                }
                return previewMask;
            }
            @Override public void set(int value) {
                previewMask = value;
            }
        });
        addDataSlot(new DataSlot() {
            @Override public int get() {
                // Sends the index of the error string rather than the string itself, because data
                // slots carry only integers.
                return inventory instanceof EncoderState s ? statusIndex(s.error) : status;
            }
            @Override public void set(int value) {
                status = value;
            }
        });
        addDataSlot(new DataSlot() {
            @Override public int get() {
                return inventory instanceof EncoderState state ? state.mode().ordinal() : mode;
            }
            @Override public void set(int value) {
                // Rejects out-of-range values so that mode() can index DistributionMode.values()
                // without failing later.
                if (value < 0 || value >= DistributionMode.values().length) {
                    throw new IllegalArgumentException("INVALID_DISTRIBUTION_MODE");
                }
                mode = value;
            }
        });
        // Native encoding slots are added last, so they occupy indices from NATIVE_START onward;
        // nativeSlot, setFilter and doAction subtract NATIVE_START to reach the native menu's own
        // indices.
        normal = new NativeEncodingMenu(id, player, host);
        for (Slot slot : normal.slots) {
            addSlot(slot, normal.getSlotSemantic(slot));
        }
        // These client actions run on the server. Apart from reference, each goes through
        // normalAction, which requires the menu to be open, valid and online.
        registerClientAction("reference", String.class, this::selectReference);
        registerClientAction("encode", () -> normalAction(normal::encode));
        registerClientAction("clear", () -> normalAction(normal::clear));
        registerClientAction("setMode", EncodingMode.class, value ->
                normalAction(() -> host.getLogic().setMode(value)));
        registerClientAction("setSubstitution", Boolean.class, value ->
                normalAction(() -> host.getLogic().setSubstitution(value)));
        registerClientAction("setFluidSubstitution", Boolean.class, value ->
                normalAction(() -> host.getLogic().setFluidSubstitution(value)));
        registerClientAction("setStonecuttingRecipeId",
                ResourceLocation.class, value ->
                normalAction(() -> host.getLogic().setStonecuttingRecipeId(value)));
        registerClientAction("cycleProcessingOutput", () ->
                normalAction(normal::cycleProcessingOutput));
        // Seeds the GuiSync fields from the host before the first sync.
        updateNormalState();
    }

    /**
     * Returns the block entity at the access position, which on the server must be an encoder
     * block entity.
     */
    private static EncoderBlockEntity findHost(Inventory player, ContainerLevelAccess access) {
        BlockEntity block = access.evaluate(Level::getBlockEntity, null);
        if (block instanceof EncoderBlockEntity terminal) {
            return terminal;
        }
        // A missing host on the server is an error; only the client may continue without one.
        if (!player.player.level().isClientSide()) {
            throw new IllegalArgumentException("TERMINAL_HOST_REQUIRED");
        }
        // Client side has no real block entity; use a detached placeholder host.
        EncoderBlockEntity client = new EncoderBlockEntity(BlockPos.ZERO,
                Platform.block().defaultBlockState());
        // The placeholder gets the player's level so native encoding logic that queries the level
        // can still run.
        client.setLevel(player.player.level());
        return client;
    }

    public NativeEncodingMenu nativeEncoder() { return normal; }
    /**
     * True for menu indices inside the appended native range, for example NATIVE_START exactly for
     * the first native slot.
     */
    public boolean nativeSlot(Slot slot) {
        return slot != null && slot.index >= NATIVE_START && slot.index < NATIVE_START + normal.slots.size();
    }

    /**
     * Client side: sends the stack's item key as SNBT text, which selectReference parses again on
     * the server.
     */
    public void requestReference(ItemStack stack) {
        if (!stack.isEmpty()) {
            sendClientAction("reference", Platform.keyTag(AEItemKey.of(stack), getPlayer().level()).toString());
        }
    }

    /**
     * Server handler for the reference action. It parses the key, places a preview of the pattern
     * in a source slot through reference, and on success records the pattern's primary output.
     */
    public boolean selectReference(String encoded) {
        if (getPlayer().containerMenu != this || !stillValid(getPlayer())) {
            return false;
        }
        try {
            AEKey key = Platform.readKey(TagParser.parseTag(encoded), getPlayer().level());
            // Only item keys can be patterns, and a menu without a terminal has no grid to check
            // against.
            if (!(key instanceof AEItemKey pattern) || terminal == null) {
                return false;
            }
            boolean accepted = reference(getPlayer(), pattern.toStack(), terminal.grid());
            if (accepted) {
                IPatternDetails details = Platform.decodeSource(pattern.toStack(), getPlayer().level());
                // decodeSource is expected to succeed here because reference has already accepted
                // the same stack.
                outputKey = Platform.keyTag(details.getPrimaryOutput().what(), getPlayer().level()).toString();
            } else {
                // On rejection, reference or EncoderState has set the error, so the action bar
                // shows the matching status translation.
                getPlayer().displayClientMessage(Component.translatable("status.ae2mrp." + statusKey()), true);
            }
            broadcastChanges();
            return accepted;
        } catch (CommandSyntaxException | IllegalArgumentException ex) {
            return false;
        }
    }

    /**
     * Shared guard for native actions. After the action, native state is copied into the GuiSync
     * fields before broadcasting, so the client sees the result at once.
     */
    private void normalAction(Runnable action) {
        if (getPlayer().containerMenu != this || !stillValid(getPlayer()) || !online()) {
            return;
        }
        action.run();
        updateNormalState();
        broadcastChanges();
    }

    /**
     * Pulls mode, substitution flags and stonecutting recipe from the native menu into the synced
     * fields.
     */
    private void updateNormalState() {
        normal.refreshFromHost();
        encodingMode = normal.mode;
        substitution = normal.substitute;
        fluidSubstitution = normal.substituteFluids;
        stonecuttingRecipe = normal.stonecuttingRecipeId;
    }

    /**
     * Client side: pushes the freshly synced values back into the native menu so its screen
     * matches the server.
     */
    @Override protected void afterNativeDataSync() {
        normal.mode = encodingMode;
        normal.substitute = substitution;
        normal.substituteFluids = fluidSubstitution;
        normal.stonecuttingRecipeId = stonecuttingRecipe;
        normal.applySynchronizedState();
    }

    /**
     * Only native slots get slot-change handling; normal is checked because slot setup in the
     * constructor may call this before normal is assigned.
     */
    @Override public void onSlotChange(Slot slot) {
        if (normal != null && nativeSlot(slot)) {
            normal.onSlotChange(slot);
        }
    }

    /**
     * Recomputes the native crafting-result preview on the client after synced slot contents
     * change.
     */
    private void refreshNativePreview() {
        if (isClientSide()) {
            for (Slot slot : normal.getSlots(SlotSemantics.CRAFTING_RESULT)) {
                normal.onSlotChange(slot);
            }
        }
    }

    /**
     * Runs the native preview refresh after each single-slot sync update.
     */
    @Override public void setItem(int index, int revision, ItemStack stack) {
        super.setItem(index, revision, stack);
        refreshNativePreview();
    }

    @Override
    public void initializeContents(int revision, List<ItemStack> items, ItemStack carried) {
        super.initializeContents(revision, items, carried);
        refreshNativePreview();
    }

    /**
     * Ignores indices outside the native range, then converts the menu index to the native menu's
     * own index.
     */
    public void setFilter(int index, ItemStack stack) {
        if (!stillValid(getPlayer()) || index < NATIVE_START || index >= NATIVE_START + normal.slots.size()) {
            return;
        }
        normal.setFilter(index - NATIVE_START, stack);
    }

    /**
     * Applies only to native slots and remoteId 0; other inventory actions are dropped.
     */
    @Override public void doAction(ServerPlayer player, InventoryAction action,
            int index, long remoteId) {
        if (remoteId != 0 || getPlayer().containerMenu != this || !stillValid(player)
                || index < NATIVE_START || index >= NATIVE_START + normal.slots.size()) {
            return;
        }
        // Region moves use this menu's shift-click routing, which knows about the source, carrier
        // and registry slots.
        if (action == InventoryAction.MOVE_REGION) {
            quickMoveStack(player, index);
            return;
        }
        // The carried stack is handed to the native menu and read back, so both menus agree on
        // what the cursor holds.
        normal.setCarried(getCarried());
        normal.doAction(player, action, index - NATIVE_START, 0);
        setCarried(normal.getCarried());
    }

    /**
     * The server checks the live grid; the client relies on the synced flag.
     */
    public boolean online() {
        return terminal == null ? online != 0 : terminal.grid() != null;
    }

    @Override
    public void clicked(int index, int button, ClickType type, Player player) {
        if (!stillValid(player)) {
            return;
        }
        // For a SWAP click, button is the hotbar index, so this stops the locked wireless item
        // from being swapped out through a number key as well as by a direct click.
        if (isWirelessSlot(index) || type == ClickType.SWAP && button == wirelessSlot()) {
            return;
        }
        // Ghost source slots ignore every click type.
        if (index >= 0 && index < 8 && preview(index)) {
            return;
        }
        super.clicked(index, button, type, player);
    }

    /**
     * Lets the wireless access react to the currently active menu; broadcastChanges calls it on
     * every sync pass.
     */
    public void tickAccess(AbstractContainerMenu activeMenu) {
        if (wirelessAccess != null) {
            wirelessAccess.tick(activeMenu);
        }
    }

    /**
     * Places a preview of source into a source slot, but only if the grid matches the terminal's
     * current grid.
     */
    public boolean reference(Player player, ItemStack source, IGrid grid) {
        if (!stillValid(player) || terminal == null || terminal.grid() != grid ||
                !(inventory instanceof EncoderState state)) {
            return false;
        }
        // Prefer the selected slot; otherwise fall back to the first empty source slot.
        int target = selected;
        // Example: selected is 2 and occupied, slots 0 and 1 are full and 3 is empty, so target
        // becomes 3.
        if (!state.getItem(target).isEmpty()) {
            target = -1;
            for (int i = 0; i < 8; i++) {
                if (state.getItem(i).isEmpty()) {
                    target = i;
                    break;
                }
            }
        }
        // All eight slots are occupied, so the error is set for the status data slot and the
        // action bar.
        if (target < 0) {
            state.error = "SLOTS_FULL";
            return false;
        }
        if (!state.reference(target, source, grid)) {
            return false;
        }
        // Selection follows the filled slot, so the next button press edits the new reference.
        selected = target;
        return true;
    }

    // Unknown status values map to INVALID_DATA.
    private static int statusIndex(String value) {
        // Linear match over the status names.
        for (int i = 0; i < STATUS.length; i++) {
            if (STATUS[i].equals(value)) {
                return i;
            }
        }
        return 9;
    }

    /**
     * Each of these accessors reads EncoderState on the server or the synced mirror on the client,
     * so screens can call them on either side.
     */
    public int weight(int i) { return inventory instanceof EncoderState s ? s.weight(i) : weights[i]; }
    public boolean preview(int i) {
        return inventory instanceof EncoderState state ? state.ghost(i) :
                (previewMask & 1 << i) != 0;
    }
    public DistributionMode mode() { return inventory instanceof EncoderState state ? state.mode() : DistributionMode.values()[mode]; }
    public boolean enabled(int i) { return inventory instanceof EncoderState s ? s.enabled(i) : enabled[i] != 0; }
    /**
     * Clamps the index into range and lowercases it for the translation key; index 12 gives
     * "slots_full".
     */
    public String statusKey() {
        int value = inventory instanceof EncoderState state ? statusIndex(state.error) : status;
        return STATUS[Math.max(0, Math.min(value, STATUS.length - 1))]
                .toLowerCase(Locale.ROOT);
    }

    /**
     * Wireless menus defer entirely to their access object. On the server, block menus require the
     * host to exist, to be in the player's level and to be within 8 blocks of the block centre (64
     * is the squared distance).
     */
    @Override
    public boolean stillValid(Player player) {
        if (wirelessAccess != null) {
            return wirelessAccess.valid();
        }
        if (player.level().isClientSide) {
            return true;
        }
        BlockPos pos = host.position();
        return host.present() && host.hostLevel() == player.level() &&
                player.distanceToSqr(pos.getX() + 0.5D, pos.getY() + 0.5D,
                        pos.getZ() + 0.5D) <= 64.0D;
    }

    /**
     * A player-inventory or hotbar menu slot counts only if it maps to the locked container slot.
     */
    private boolean isWirelessSlot(int index) {
        return wirelessSlot() >= 0 && index >= 10 && index < 46
                && slots.get(index).getContainerSlot() == wirelessSlot();
    }

    /**
     * Ticks wireless access first, so a revoked access is known before sync; the server then
     * refreshes native state so this pass sends current values.
     */
    @Override
    public void broadcastChanges() {
        tickAccess(this);
        if (!isClientSide()) {
            updateNormalState();
        }
        super.broadcastChanges();
    }

    // Button ids: 0-100 set weight, 101-108 select slot, 109 toggle, 110 clear preview,
    // 111-114 adjust weight, 120 encode, 121/122 distribution mode.
    @Override
    public boolean clickMenuButton(Player player, int id) {
        if (!stillValid(player) || !(inventory instanceof EncoderState state)) {
            return false;
        }
        // Ids 101-108 only change the selection; 0-100 below set the selected source's weight to
        // the id itself.
        if (id >= 101 && id <= 108) {
            selected = id - 101;
            return true;
        }
        if (id >= 0 && id <= 100) {
            state.setWeight(selected, id);
            return true;
        }
        if (id == 109) {
            state.setEnabled(selected, !state.enabled(selected));
            return true;
        }
        if (id == 110) {
            state.clearPreview(selected);
            return true;
        }
        if (id >= 111 && id <= 114) {
            int delta = switch (id) {
                case 111 -> -1;
                case 112 -> 1;
                case 113 -> -5;
                default -> 5;
            };
            // Weight changes are clamped to 0..100; 98 + 5 gives 100, and 3 - 5 gives 0.
            state.setWeight(selected, Math.max(0, Math.min(100, state.weight(selected) + delta)));
            return true;
        }
        // Encoding happens only when every reference is still valid against the current grid.
        if (id == 120) {
            if (state.validateReferences(terminal == null ? null : terminal.grid()) &&
                    state.encode()) {
                // After a successful encode, each physical source is copied into the player's
                // inventory. Inventory.add shrinks the copy by the amount it stores, so the slot
                // keeps only the remainder, or becomes empty if everything fit.
                for (int i = 0; i < 8; i++) {
                    ItemStack source = state.physical(i);
                    if (!source.isEmpty()) {
                        ItemStack returned = source.copy();
                        player.getInventory().add(returned);
                        state.setItem(i, returned);
                    }
                }
            }
            broadcastChanges();
            return true;
        }
        // 121 selects strict distribution; 122 selects adaptive.
        if (id == 121 || id == 122) {
            state.setMode(id == 121 ? DistributionMode.STRICT : DistributionMode.ADAPTIVE);
            broadcastChanges();
            return true;
        }
        return false;
    }

    /**
     * Shift-click routing. It refuses the locked wireless slot, out-of-range indices and items
     * that cannot be picked up, such as ghost sources.
     */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        if (isWirelessSlot(index)) {
            return ItemStack.EMPTY;
        }
        if (!stillValid(player) || index < 0 || index >= slots.size()) {
            return ItemStack.EMPTY;
        }
        Slot slot = slots.get(index);
        if (!slot.hasItem() || !slot.mayPickup(player)) {
            return ItemStack.EMPTY;
        }
        ItemStack item = slot.getItem();
        ItemStack original = item.copy();
        boolean moved;
        // From the player inventory, items are routed by type: AE blank patterns go to the native
        // blank slot, terminal-encoded items to the registry, terminal blanks to the carrier slot,
        // other encoded patterns to the sources, and anything else between main inventory and
        // hotbar.
        if (index >= 10 && index < 46) {
            if (AEItems.BLANK_PATTERN.isSameAs(item)) {
                Slot blank = getSlots(SlotSemantics.BLANK_PATTERN).get(0);
                moved = moveItemStackTo(item, blank.index, blank.index + 1, false);
            } else if (item.is(Platform.encoded())) {
                moved = moveItemStackTo(item, REGISTRY_START, REGISTRY_END, false);
            } else if (item.is(Platform.blank())) {
                moved = moveItemStackTo(item, 8, 9, false);
            } else if (PatternDetailsHelper.isEncodedPattern(item)) {
                moved = moveItemStackTo(item, 0, 8, false);
            } else {
                moved = index < 37 ? moveItemStackTo(item, 37, 46, false)
                        : moveItemStackTo(item, 10, 37, false);
            }
        } else {
            // From any menu section, the item goes back into the player inventory, filling from
            // the hotbar end first.
            moved = moveItemStackTo(item, 10, 46, true);
        }
        if (!moved) {
            return ItemStack.EMPTY;
        }
        // An emptied source is cleared; otherwise the slot is marked changed so the remaining
        // count syncs.
        if (item.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        slot.onTake(player, item);
        return original;
    }

}
