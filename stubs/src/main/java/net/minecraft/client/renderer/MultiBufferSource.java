// Stand-in for Minecraft's MultiBufferSource; BufferSource records vertex counts per texture.
package net.minecraft.client.renderer;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.resources.ResourceLocation;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    class BufferSource implements MultiBufferSource {
        private final Map<ResourceLocation, Integer> vertexCounts = new LinkedHashMap<>();

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            // Vertices are only counted per texture here; nothing is kept or drawn.
            return (x, y, z) -> vertexCounts.merge(type.texture(), 1, Integer::sum);
        }

        public Map<ResourceLocation, Integer> vertexCounts() {
            return vertexCounts;
        }
    }
}
