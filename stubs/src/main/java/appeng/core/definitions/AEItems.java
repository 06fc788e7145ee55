// Stand-in for AE2's item list (only the items the jobs use), for the stand-in host (stubs/).
package appeng.core.definitions;

import appeng.crafting.pattern.AECraftingPattern;
import appeng.crafting.pattern.AEProcessingPattern;
import appeng.crafting.pattern.EncodedPatternItem;

import net.minecraft.world.item.Item;

public final class AEItems {
    public static final ItemDefinition<Item> BLANK_PATTERN = new ItemDefinition<>("blank_pattern", new Item(new Item.Properties()));
    public static final ItemDefinition<EncodedPatternItem> CRAFTING_PATTERN = new ItemDefinition<>("crafting_pattern", new EncodedPatternItem(AECraftingPattern::new));
    public static final ItemDefinition<EncodedPatternItem> PROCESSING_PATTERN = new ItemDefinition<>("processing_pattern", new EncodedPatternItem(AEProcessingPattern::new));

    private AEItems() { }
}
