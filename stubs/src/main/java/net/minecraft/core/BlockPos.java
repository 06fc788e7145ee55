// Stand-in for Minecraft's block position, for the stand-in host (stubs/).
package net.minecraft.core;

public record BlockPos(int x, int y, int z) {
    public static final BlockPos ZERO = new BlockPos(0, 0, 0);

    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }
    public BlockPos offset(int dx, int dy, int dz) { return new BlockPos(x + dx, y + dy, z + dz); }
    public BlockPos relative(Direction side) { return offset(side.getStepX(), side.getStepY(), side.getStepZ()); }
    /** The chunk column that holds this position. */
    public long chunk() { return ((long) (x >> 4) << 32) ^ ((z >> 4) & 0xFFFFFFFFL); }
}
