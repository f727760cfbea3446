// Stand-in for Minecraft's PoseStack: a stack of per-axis scale + translation transforms.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    // {scaleX, scaleY, scaleZ, moveX, moveY, moveZ}: a point p maps to scale * p + move.
    private final Deque<float[]> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new float[] {1, 1, 1, 0, 0, 0});
    }

    public void pushPose() {
        poses.push(poses.peek().clone());
    }

    public void popPose() {
        poses.pop();
    }

    public void translate(double x, double y, double z) {
        float[] p = poses.peek();
        p[3] += p[0] * x;
        p[4] += p[1] * y;
        p[5] += p[2] * z;
    }

    public void scale(float x, float y, float z) {
        float[] p = poses.peek();
        p[0] *= x;
        p[1] *= y;
        p[2] *= z;
    }

    public float[] transform(float x, float y, float z) {
        float[] p = poses.peek();
        return new float[] {p[0] * x + p[3], p[1] * y + p[4], p[2] * z + p[5]};
    }
}
