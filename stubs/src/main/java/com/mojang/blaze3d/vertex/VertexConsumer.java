// Stand-in for Minecraft's VertexConsumer: takes only vertex positions.
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
    void addVertex(float x, float y, float z);
}
