/*
 * Draws the present item by rendering the PresentBlock model in place of a flat item model.
 * ClientSetup creates it and calls initModel once model layers exist. If no model is held yet,
 * renderByItem tries to bake one itself and skips drawing when baking fails.
 */
package org.renlebex.ae2pr.item;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.renlebex.ae2pr.AE2PresentRequester;
import org.renlebex.ae2pr.block.entity.PresentBlock;
import org.renlebex.ae2pr.logger.PRLogger;

public class PresentItemRenderer extends BlockEntityWithoutLevelRenderer {

    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath(AE2PresentRequester.MODID, "textures/entity/present_block.png");

    private PresentBlock<Entity> model;
    /**
     * Kept so that a later render can retry baking without the event that supplied the set.
     */
    private EntityModelSet cachedModelSet;

    public PresentItemRenderer(BlockEntityRenderDispatcher dispatcher, EntityModelSet modelSet) {
        super(dispatcher, modelSet);
        this.cachedModelSet = modelSet;
    }

    /**
     * Stores the set before baking, so if bakeLayer throws, the set is still kept for the retry in
     * renderByItem.
     */
    public void initModel(EntityModelSet modelSet) {
        this.cachedModelSet = modelSet;
        this.model = new PresentBlock<>(modelSet.bakeLayer(PresentBlock.LAYER_LOCATION));
    }

    @Override
    public void renderByItem(ItemStack stack, ItemDisplayContext displayContext,
                             PoseStack poseStack, MultiBufferSource buffer, int light, int overlay) {
        if (model == null) {
            // Without a model set there is nothing to bake, so the item draws nothing for this
            // call.
            if (cachedModelSet == null) return;
            try {
                initModel(cachedModelSet); // Retry bake while the model is missing
            } catch (Exception e) {
                // While the model stays null, a failing bake is retried and logged on every render
                // call.
                PRLogger.warn("Present item model bake failed: " + e);
                return;
            }
        }

        poseStack.pushPose();
        poseStack.translate(0.5, 0.5, 0.5); // Center on item
        poseStack.scale(1.0f, -1.0f, -1.0f); // Flip Y and Z axes
        VertexConsumer consumer = buffer.getBuffer(model.renderType(TEXTURE));
        // 0xFFFFFFFF is opaque white, so the texture is drawn untinted.
        model.renderToBuffer(poseStack, consumer, light, overlay, 0xFFFFFFFF);
        poseStack.popPose();
    }
}
