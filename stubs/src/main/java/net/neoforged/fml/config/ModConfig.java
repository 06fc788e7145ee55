// Stand-in for FML's registered config (type, spec, file name under config/), for the stand-in host (stubs/).
package net.neoforged.fml.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public record ModConfig(Type type, ModConfigSpec spec, String fileName) {
    public enum Type { SERVER }
}
