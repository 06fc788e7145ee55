// Stand-in for the Aco-VM addon's live grid access, for the stand-in host (stubs/).
package com.ae2vm.addon.nativeengine;

import java.util.function.Supplier;

import net.minecraft.world.level.Level;

public final class NativeVmAccess {
    private final Level level;

    NativeVmAccess(Level level) { this.level = level; }

    /** Reads the live grid; only on the server thread, where nothing changes it under the reader. */
    public <T> T read(Supplier<T> reader) {
        if (!level.getServer().isSameThread()) throw new IllegalStateException("Live grid access off the server thread");
        return reader.get();
    }
}
