// Stand-in for AE2's pattern encoding terminal menu: filter slots over the host's encoding logic and the encode button, for the stand-in host (stubs/).
package appeng.menu.me.items;

import appeng.api.crafting.PatternDetailsHelper;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.GenericStack;
import appeng.core.definitions.AEItems;
import appeng.helpers.IPatternTerminalMenuHost;
import appeng.menu.AEBaseMenu;
import appeng.menu.SlotSemantics;
import appeng.menu.slot.AppEngSlot;
import appeng.parts.encoding.EncodingMode;
import appeng.parts.encoding.PatternEncodingLogic;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;

/** Slots are addressed by their position in `slots`: an embedding menu may renumber their index. */
public class PatternEncodingTermMenu extends AEBaseMenu {
    /** The host's settings as this side knows them. */
    public EncodingMode mode = EncodingMode.CRAFTING;
    public boolean substitute;
    public boolean substituteFluids = true;
    public ResourceLocation stonecuttingRecipeId;
    private final PatternEncodingLogic logic;

    /** The player inventory is never bound here: the menus embedding this one bring their own. */
    public PatternEncodingTermMenu(MenuType<?> type, int id, Inventory playerInventory, IPatternTerminalMenuHost host, boolean bindPlayerInventory) {
        super(type, id, playerInventory, host);
        logic = host.getLogic();
        Container inputs = logic.getEncodedInputInv(), outputs = logic.getEncodedOutputInv();
        // The crafting grid and the processing inputs are two views of the same ingredients.
        for (int i = 0; i < 9; i++) addSlot(new AppEngSlot(inputs, i, null), SlotSemantics.CRAFTING_GRID);
        addSlot(new AppEngSlot(outputs, 0, null), SlotSemantics.CRAFTING_RESULT);
        for (int i = 0; i < 9; i++) addSlot(new AppEngSlot(inputs, i, null), SlotSemantics.PROCESSING_INPUTS);
        for (int i = 0; i < 3; i++) addSlot(new AppEngSlot(outputs, i, null), SlotSemantics.PROCESSING_OUTPUTS);
        addSlot(new AppEngSlot(logic.getBlankPatternInv(), 0, AEItems.BLANK_PATTERN::isSameAs), SlotSemantics.BLANK_PATTERN);
        addSlot(new AppEngSlot(logic.getEncodedPatternInv(), 0, stack -> false), SlotSemantics.ENCODED_PATTERN);
    }

    @Override public boolean stillValid(Player player) { return true; }
    /** No player slots are bound, so there is nowhere to move a stack to. */
    @Override public ItemStack quickMoveStack(Player player, int index) { return ItemStack.EMPTY; }
    public EncodingMode getMode() { return mode; }

    public void setMode(EncodingMode value) {
        if (isClientSide()) sendClientAction("setMode", value); else logic.setMode(value);
    }

    public void setSubstitute(boolean value) {
        if (isClientSide()) sendClientAction("setSubstitution", value); else logic.setSubstitution(value);
    }

    public void setSubstituteFluids(boolean value) {
        if (isClientSide()) sendClientAction("setFluidSubstitution", value); else logic.setFluidSubstitution(value);
    }

    /** The slot at that position in `slots`, if it is a filter, takes a copy of the stack. */
    public void setFilter(int slotPosition, ItemStack stack) {
        if (slots.get(slotPosition) instanceof AppEngSlot slot && slot.isFilter()) slot.set(stack.copy());
    }

    /** Turns one blank pattern into an encoded one of the logic's mode, into an empty output slot. */
    public void encode() {
        if (isClientSide()) { sendClientAction("encode"); return; }
        Container blank = logic.getBlankPatternInv(), encoded = logic.getEncodedPatternInv();
        if (!encoded.getItem(0).isEmpty() || !AEItems.BLANK_PATTERN.isSameAs(blank.getItem(0))) return;
        ItemStack pattern = switch (logic.getMode()) {
            case CRAFTING -> encodeCrafting();
            case PROCESSING -> encodeProcessing();
            // Smithing and stonecutting patterns need recipes, which this host has none of.
            default -> ItemStack.EMPTY;
        };
        if (pattern.isEmpty()) return;
        blank.removeItem(0, 1);
        encoded.setItem(0, pattern);
    }

    /** No recipe book here: the result is the filter the player set. */
    private ItemStack encodeCrafting() {
        List<ItemStack> grid = new ArrayList<>();
        for (int i = 0; i < 9; i++) grid.add(logic.getEncodedInputInv().getItem(i).copyWithCount(1));
        ItemStack result = logic.getEncodedOutputInv().getItem(0);
        if (result.isEmpty() || grid.stream().allMatch(ItemStack::isEmpty)) return ItemStack.EMPTY;
        return PatternDetailsHelper.encodeCraftingPattern(grid, result.copy(), logic.isSubstitution(), logic.isFluidSubstitution());
    }

    private ItemStack encodeProcessing() {
        List<GenericStack> inputs = stacks(logic.getEncodedInputInv()), outputs = stacks(logic.getEncodedOutputInv());
        return inputs.isEmpty() || outputs.isEmpty() ? ItemStack.EMPTY : PatternDetailsHelper.encodeProcessingPattern(inputs, outputs);
    }

    private static List<GenericStack> stacks(Container container) {
        List<GenericStack> stacks = new ArrayList<>();
        for (int i = 0; i < container.getContainerSize(); i++) {
            ItemStack stack = container.getItem(i);
            if (!stack.isEmpty()) stacks.add(new GenericStack(AEItemKey.of(stack), stack.getCount()));
        }
        return stacks;
    }

    public void clear() {
        if (isClientSide()) { sendClientAction("clear"); return; }
        logic.getEncodedInputInv().clearContent();
        logic.getEncodedOutputInv().clearContent();
    }

    /** In processing mode, the next output becomes the first (primary) one. */
    public void cycleProcessingOutput() {
        if (isClientSide()) { sendClientAction("cycleProcessingOutput"); return; }
        Container outputs = logic.getEncodedOutputInv();
        List<ItemStack> present = new ArrayList<>();
        for (int i = 0; i < outputs.getContainerSize(); i++) if (!outputs.getItem(i).isEmpty()) present.add(outputs.getItem(i));
        if (logic.getMode() != EncodingMode.PROCESSING || present.size() < 2) return;
        present.add(present.remove(0));
        for (int i = 0; i < outputs.getContainerSize(); i++) outputs.setItem(i, i < present.size() ? present.get(i) : ItemStack.EMPTY);
    }
}
