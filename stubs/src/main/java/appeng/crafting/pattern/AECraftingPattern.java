// Stand-in for AE2's crafting pattern: a 3x3 grid and its result, with the substitution flags, for the stand-in host (stubs/).
package appeng.crafting.pattern;

import appeng.api.stacks.AEItemKey;

import net.minecraft.world.level.Level;

public class AECraftingPattern extends EncodedPattern {
    public AECraftingPattern(AEItemKey definition, Level level) { super(definition, level); }
}
