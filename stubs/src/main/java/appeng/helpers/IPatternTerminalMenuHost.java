// Stand-in for AE2's pattern encoding terminal host, for the stand-in host (stubs/).
package appeng.helpers;

import appeng.parts.encoding.PatternEncodingLogic;

public interface IPatternTerminalMenuHost extends ITerminalHost {
    PatternEncodingLogic getLogic();
}
