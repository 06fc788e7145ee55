// Stand-in for AE2's pattern access terminal host, for the stand-in host (stubs/).
package appeng.api.storage;

import appeng.api.networking.IGridNode;
import appeng.helpers.ITerminalHost;

public interface IPatternAccessTermMenuHost extends ITerminalHost {
    /** The node whose grid's pattern providers are listed; null while it has none. */
    IGridNode getGridNode();
}
