// Stand-in for Minecraft's EntityModelSet: bakes the layer definitions it was built with.
package net.minecraft.client.model.geom;

import java.util.Map;

import net.minecraft.client.model.geom.builders.LayerDefinition;

public class EntityModelSet {
    private final Map<ModelLayerLocation, LayerDefinition> roots;

    public EntityModelSet(Map<ModelLayerLocation, LayerDefinition> roots) {
        this.roots = roots;
    }

    public ModelPart bakeLayer(ModelLayerLocation layer) {
        if (!roots.containsKey(layer)) throw new IllegalArgumentException("No model for layer " + layer);
        return roots.get(layer).bakeRoot();
    }
}
