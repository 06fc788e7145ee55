// Stand-in for Minecraft's pose stack (scale and translation only), for the stand-in host (stubs/).
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    // Each pose: scale x, y, z then translation x, y, z.
    private final Deque<float[]> poses = new ArrayDeque<>();

    public PoseStack() { poses.push(new float[] {1, 1, 1, 0, 0, 0}); }

    public void pushPose() { poses.push(poses.peek().clone()); }
    public void popPose() { poses.pop(); }

    public void scale(float x, float y, float z) {
        float[] p = poses.peek();
        p[0] *= x; p[1] *= y; p[2] *= z;
    }

    public void translate(double x, double y, double z) {
        float[] p = poses.peek();
        p[3] += p[0] * x; p[4] += p[1] * y; p[5] += p[2] * z;
    }
}
