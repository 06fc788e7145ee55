// Stand-in for AE2's settings holder of a machine or terminal, for the stand-in host (stubs/).
package appeng.api.util;

import appeng.api.config.Setting;

public interface IConfigManager {
    <T extends Enum<T>> T getSetting(Setting<T> setting);
}
