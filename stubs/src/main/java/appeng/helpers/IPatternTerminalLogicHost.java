// Stand-in for AE2's owner of a pattern encoding logic, for the stand-in host (stubs/).
package appeng.helpers;

import appeng.parts.encoding.PatternEncodingLogic;

import net.minecraft.world.level.Level;

public interface IPatternTerminalLogicHost {
    PatternEncodingLogic getLogic();
    Level getLevel();
    void markForSave();
}
