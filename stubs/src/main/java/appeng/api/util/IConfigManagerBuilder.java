// Stand-in for AE2's settings registration (a part names its settings and defaults), for the stand-in host (stubs/).
package appeng.api.util;

import appeng.api.config.Setting;

public interface IConfigManagerBuilder {
    <T extends Enum<T>> IConfigManagerBuilder registerSetting(Setting<T> setting, T defaultValue);
}
