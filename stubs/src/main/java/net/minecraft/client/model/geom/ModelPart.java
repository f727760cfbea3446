// Stand-in for Minecraft's ModelPart: emits 4 corner vertices per cube face, in block units.
package net.minecraft.client.model.geom;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

public class ModelPart {
    // Corner i takes max x if bit 0 is set, max y for bit 1, max z for bit 2.
    private static final int[][] FACES = {{0, 4, 6, 2}, {1, 3, 7, 5}, {0, 1, 5, 4}, {2, 6, 7, 3}, {0, 2, 3, 1}, {4, 5, 7, 6}};

    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;
    private final PartPose pose;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children, PartPose pose) {
        this.cubes = cubes;
        this.children = children;
        this.pose = pose;
    }

    public ModelPart getChild(String name) {
        ModelPart child = children.get(name);
        if (child == null) throw new NoSuchElementException("Can't find part " + name);
        return child;
    }

    public void render(PoseStack poseStack, VertexConsumer buffer, int light, int overlay, int color) {
        poseStack.pushPose();
        poseStack.translate(pose.x() / 16, pose.y() / 16, pose.z() / 16);
        for (Cube c : cubes) {
            for (int[] face : FACES) {
                for (int i : face) {
                    float[] p = poseStack.transform((c.x() + ((i & 1) == 0 ? 0 : c.w())) / 16,
                            (c.y() + ((i & 2) == 0 ? 0 : c.h())) / 16, (c.z() + ((i & 4) == 0 ? 0 : c.d())) / 16);
                    // Only positions go out here; light, overlay and color are dropped, and the
                    // game's per-vertex color, UV, light and normal are not written.
                    buffer.addVertex(p[0], p[1], p[2]);
                }
            }
        }
        for (ModelPart child : children.values()) child.render(poseStack, buffer, light, overlay, color);
        poseStack.popPose();
    }

    public record Cube(float x, float y, float z, float w, float h, float d) {
    }
}
