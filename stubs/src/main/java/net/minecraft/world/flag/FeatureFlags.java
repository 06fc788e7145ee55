// Stand-in for Minecraft's feature flags, for the stand-in host (stubs/).
package net.minecraft.world.flag;

public final class FeatureFlags {
    public static final FeatureFlagSet DEFAULT_FLAGS = new FeatureFlagSet();

    private FeatureFlags() { }
}
