// Stand-in for Minecraft's feature flag set, for the stand-in host (stubs/).
package net.minecraft.world.flag;

public final class FeatureFlagSet {
}
