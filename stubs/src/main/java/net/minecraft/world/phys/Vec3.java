// Stand-in for Minecraft's 3D vector, for the stand-in host (stubs/).
package net.minecraft.world.phys;

public record Vec3(double x, double y, double z) {
}
