// Stand-in for AE2's processing pattern: given inputs make given outputs, for the stand-in host (stubs/).
package appeng.crafting.pattern;

import appeng.api.stacks.AEItemKey;

import net.minecraft.world.level.Level;

public class AEProcessingPattern extends EncodedPattern {
    public AEProcessingPattern(AEItemKey definition, Level level) { super(definition, level); }
}
