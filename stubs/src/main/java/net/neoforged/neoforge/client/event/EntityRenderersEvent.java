// Stand-in for NeoForge's EntityRenderersEvent.
package net.neoforged.neoforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.neoforged.bus.api.Event;

public abstract class EntityRenderersEvent extends Event {

    public static class RegisterLayerDefinitions extends EntityRenderersEvent {
        private final Map<ModelLayerLocation, Supplier<LayerDefinition>> layers = new LinkedHashMap<>();

        public void registerLayerDefinition(ModelLayerLocation layer, Supplier<LayerDefinition> supplier) {
            layers.put(layer, supplier);
        }

        /**
         * The set holds only layers registered through this event, unlike the game's set, which
         * also holds the vanilla layers.
         */
        public EntityModelSet createModelSet() {
            Map<ModelLayerLocation, LayerDefinition> definitions = new LinkedHashMap<>();
            layers.forEach((layer, supplier) -> definitions.put(layer, supplier.get()));
            return new EntityModelSet(definitions);
        }
    }

    public static class AddLayers extends EntityRenderersEvent {
        private final EntityModelSet modelSet;

        public AddLayers(EntityModelSet modelSet) {
            this.modelSet = modelSet;
        }

        public EntityModelSet getEntityModels() {
            return modelSet;
        }
    }
}
