// Stand-in for AE2's encoded pattern item, for the stand-in host (stubs/).
package appeng.crafting.pattern;

import java.util.function.BiFunction;

import appeng.api.crafting.IPatternDetails;
import appeng.api.stacks.AEItemKey;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

public class EncodedPatternItem extends Item {
    private final BiFunction<AEItemKey, Level, IPatternDetails> decoder;

    public EncodedPatternItem(BiFunction<AEItemKey, Level, IPatternDetails> decoder) {
        super(new Item.Properties());
        this.decoder = decoder;
    }

    /** Null when the stack's definition does not read. */
    public IPatternDetails decode(AEItemKey what, Level level) {
        try {
            return decoder.apply(what, level);
        } catch (RuntimeException malformed) {
            return null;
        }
    }
}
