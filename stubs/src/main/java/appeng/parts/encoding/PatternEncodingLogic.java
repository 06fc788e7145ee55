// Stand-in for AE2's pattern encoding state of a terminal: mode, flags and its inventories, saved with its host, for the stand-in host (stubs/).
package appeng.parts.encoding;

import appeng.helpers.IPatternTerminalLogicHost;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

public class PatternEncodingLogic {
    private static final String[] NAMES = {"inputs", "outputs", "blankPattern", "encodedPattern"};
    private final IPatternTerminalLogicHost host;
    /** Ingredients: the crafting grid (first nine) or the processing inputs. */
    private final SimpleContainer inputs = new SimpleContainer(9);
    /** The crafting result (first slot) or the processing outputs. */
    private final SimpleContainer outputs = new SimpleContainer(3);
    private final SimpleContainer blankPattern = new SimpleContainer(1);
    private final SimpleContainer encodedPattern = new SimpleContainer(1);
    private EncodingMode mode = EncodingMode.CRAFTING;
    private boolean substitution;
    private boolean fluidSubstitution = true;
    private ResourceLocation stonecuttingRecipeId;

    public PatternEncodingLogic(IPatternTerminalLogicHost host) {
        this.host = host;
        for (SimpleContainer inventory : inventories()) inventory.addListener(c -> host.markForSave());
    }

    private SimpleContainer[] inventories() { return new SimpleContainer[] {inputs, outputs, blankPattern, encodedPattern}; }
    /**
     * The encoding inventories hold item stacks only in this stub, while AE2's hold generic
     * stacks, so fluid ingredients and fluid results can be set there.
     */
    public SimpleContainer getEncodedInputInv() { return inputs; }
    public SimpleContainer getEncodedOutputInv() { return outputs; }
    public SimpleContainer getBlankPatternInv() { return blankPattern; }
    public SimpleContainer getEncodedPatternInv() { return encodedPattern; }

    public EncodingMode getMode() { return mode; }
    public void setMode(EncodingMode mode) { this.mode = mode; host.markForSave(); }
    public boolean isSubstitution() { return substitution; }
    public void setSubstitution(boolean value) { substitution = value; host.markForSave(); }
    public boolean isFluidSubstitution() { return fluidSubstitution; }
    public void setFluidSubstitution(boolean value) { fluidSubstitution = value; host.markForSave(); }
    public ResourceLocation getStonecuttingRecipeId() { return stonecuttingRecipeId; }
    public void setStonecuttingRecipeId(ResourceLocation id) { stonecuttingRecipeId = id; host.markForSave(); }

    public void writeToNBT(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putString("mode", mode.name());
        tag.putBoolean("substitute", substitution);
        tag.putBoolean("substituteFluids", fluidSubstitution);
        if (stonecuttingRecipeId != null) tag.putString("stonecuttingRecipeId", stonecuttingRecipeId.toString());
        for (int i = 0; i < NAMES.length; i++) {
            ListTag list = new ListTag();
            SimpleContainer inventory = inventories()[i];
            for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
                if (inventory.getItem(slot).isEmpty()) continue;
                CompoundTag entry = new CompoundTag();
                entry.putInt("Slot", slot);
                entry.put("Item", inventory.getItem(slot).save(registries));
                list.add(entry);
            }
            tag.put(NAMES[i], list);
        }
    }

    /** What the tag lacks keeps its current value; the inventories are replaced by the saved ones. */
    public void readFromNBT(CompoundTag tag, HolderLookup.Provider registries) {
        for (EncodingMode m : EncodingMode.values()) if (m.name().equals(tag.getString("mode"))) mode = m;
        if (tag.contains("substitute")) substitution = tag.getBoolean("substitute");
        if (tag.contains("substituteFluids")) fluidSubstitution = tag.getBoolean("substituteFluids");
        if (tag.contains("stonecuttingRecipeId", Tag.TAG_STRING)) stonecuttingRecipeId = ResourceLocation.parse(tag.getString("stonecuttingRecipeId"));
        for (int i = 0; i < NAMES.length; i++) {
            if (!tag.contains(NAMES[i], Tag.TAG_LIST)) continue;
            SimpleContainer inventory = inventories()[i];
            inventory.clearContent();
            ListTag list = tag.getList(NAMES[i], Tag.TAG_COMPOUND);
            for (int n = 0; n < list.size(); n++) {
                CompoundTag entry = list.getCompound(n);
                int slot = entry.getInt("Slot");
                if (slot >= 0 && slot < inventory.getContainerSize())
                    inventory.setItem(slot, ItemStack.parseOptional(registries, entry.getCompound("Item")));
            }
        }
    }
}
