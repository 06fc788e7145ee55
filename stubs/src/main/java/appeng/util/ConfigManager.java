// Stand-in for AE2's config manager: registered enum settings, saved by name, for the stand-in host (stubs/).
package appeng.util;

import appeng.api.config.Setting;
import appeng.api.util.IConfigManager;
import appeng.api.util.IConfigManagerBuilder;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

public final class ConfigManager implements IConfigManager, IConfigManagerBuilder {
    private final Map<Setting<?>, Enum<?>> values = new LinkedHashMap<>();

    /** Nothing changes a setting at run time in this host (no settings buttons), so onChange is never due. */
    public ConfigManager(Runnable onChange) { }

    @Override public <T extends Enum<T>> ConfigManager registerSetting(Setting<T> setting, T defaultValue) {
        values.put(setting, defaultValue);
        return this;
    }

    @Override public <T extends Enum<T>> T getSetting(Setting<T> setting) {
        return setting.enumClass().cast(values.get(setting));
    }

    public void writeToNBT(CompoundTag tag, HolderLookup.Provider registries) {
        values.forEach((setting, value) -> tag.putString(setting.name(), value.name()));
    }

    /** Unknown or missing names keep the current value. */
    public void readFromNBT(CompoundTag tag, HolderLookup.Provider registries) {
        for (Map.Entry<Setting<?>, Enum<?>> entry : values.entrySet()) {
            if (!tag.contains(entry.getKey().name(), Tag.TAG_STRING)) continue;
            for (Enum<?> constant : entry.getKey().enumClass().getEnumConstants())
                if (constant.name().equals(tag.getString(entry.getKey().name()))) entry.setValue(constant);
        }
    }
}
