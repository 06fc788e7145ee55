// Stand-in for AE2's settings holder of a machine or terminal, for the stand-in host (stubs/).
package appeng.api.util;

import appeng.api.config.Setting;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;

public interface IConfigManager {
    <T extends Enum<T>> T getSetting(Setting<T> setting);
    void writeToNBT(CompoundTag tag, HolderLookup.Provider registries);
    void readFromNBT(CompoundTag tag, HolderLookup.Provider registries);
}
