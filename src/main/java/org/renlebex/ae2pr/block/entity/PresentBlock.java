/*
 * Defines the present's entity model as a single cube part named main, built by createBodyLayer
 * under LAYER_LOCATION on a 64 by 64 texture; rendering draws that part unchanged, since setupAnim
 * moves nothing.
 */
package org.renlebex.ae2pr.block.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

import org.renlebex.ae2pr.AE2PresentRequester;

/**
 * The present's model: one full-block cube.
 */
public class PresentBlock<T extends Entity> extends EntityModel<T> {

    /**
     * The key the body layer is registered and baked under, so the same location is needed
     * wherever this model's root part is fetched.
     */
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
            ResourceLocation.fromNamespaceAndPath(AE2PresentRequester.MODID, "present_block"), "main");

    private final ModelPart main;

    public PresentBlock(ModelPart root) {
        // The child name must match the one createBodyLayer adds, or getChild finds no part.
        this.main = root.getChild("main");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition meshdefinition = new MeshDefinition();
        PartDefinition partdefinition = meshdefinition.getRoot();

        // Centred on the origin, so PresentItemRenderer's half-block translate puts it in the item's
        // block space.
        partdefinition.addOrReplaceChild("main",
                CubeListBuilder.create().addBox(-8, -8, -8, 16, 16, 16), PartPose.offset(0, 0, 0));

        // A 16-unit cube unwraps to 2 × (16 + 16) = 64 texels wide and 16 + 16 = 32 high, so it
        // fits this texture.
        return LayerDefinition.create(meshdefinition, 64, 64);
    }

    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
    }

    @Override
    public void renderToBuffer(PoseStack poseStack, VertexConsumer vertexConsumer, int packedLight, int packedOverlay, int color) {
        main.render(poseStack, vertexConsumer, packedLight, packedOverlay, color);
    }
}
