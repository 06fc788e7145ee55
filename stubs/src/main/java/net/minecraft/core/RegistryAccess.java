// Stand-in for Minecraft's registry access, for the stand-in host (stubs/).
package net.minecraft.core;

public interface RegistryAccess extends HolderLookup.Provider {
    RegistryAccess BUILTIN = new RegistryAccess() { };
}
