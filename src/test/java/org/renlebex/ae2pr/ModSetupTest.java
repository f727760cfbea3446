/*
 * Checks what the mod's setup leaves behind once an ExampleWorld is built: registry entries for
 * the terminal and present items, the menu, the creative tab and its contents, payload counts in
 * each direction, and the terminal's part model. It then checks two more things. Using a present
 * in the main hand must move its package contents into the inventory and empty the hand. The
 * present's custom renderer must draw one textured model, or nothing when its model layer is
 * missing.
 */
package org.renlebex.ae2pr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;

import example.ExampleWorld;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.Test;
import org.renlebex.ae2pr.init.ModItems;
import org.renlebex.ae2pr.item.PresentItemRenderer;
import org.renlebex.ae2pr.present.PresentPackage;

class ModSetupTest {
    /**
     * The one texture the present renderer is expected to draw with; the vertex-count check keys
     * on this exact location.
     */
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("ae2pr", "textures/entity/present_block.png");

    @Test
    void loaderRegistersItemsMenuTabPayloadsAndPartModel() throws Exception {
        // The world is built only for its side effects and then dropped; every registry lookup
        // below depends on the setup it triggers.
        new ExampleWorld(1);
        // == demands the very object ModItems holds, not merely an equal item.
        assertTrue(BuiltInRegistries.ITEM.get(ResourceLocation.parse("ae2pr:present_terminal")) == ModItems.PRESENT_TERMINAL.get());
        assertTrue(BuiltInRegistries.ITEM.get(ResourceLocation.parse("ae2pr:present")) == ModItems.PRESENT.get());
        assertTrue(BuiltInRegistries.MENU.get(ResourceLocation.parse("ae2pr:present_terminal")) != null);
        var tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(ResourceLocation.parse("ae2pr:tab"));
        assertEquals("AE2 Present Requester", tab.getDisplayName().getString());
        // The tab must list exactly one terminal and then one present, in that order.
        assertEquals("[1 present_terminal, 1 present]", tab.getDisplayItems().toString());
        // These are exact counts, so adding or removing a payload of either direction breaks this
        // line or the next.
        assertEquals(7, PayloadRegistrar.registered().values().stream().filter(r -> r.direction() == PayloadRegistrar.Direction.TO_SERVER).count());
        assertEquals(3, PayloadRegistrar.registered().values().stream().filter(r -> r.direction() == PayloadRegistrar.Direction.TO_CLIENT).count());
        // The terminal part's model location must be among the part models registered with AE2.
        assertTrue(appeng.api.parts.PartModels.getModels().contains(ResourceLocation.parse("ae2pr:part/present_terminal")));
    }

    @Test
    void openingAPresentGivesItsContentsAndUsesItUp() throws Exception {
        ExampleWorld world = new ExampleWorld(1);
        PresentPackage pack = new PresentPackage("Gift");
        // The stack only names the item; the second argument, 4, is the amount the package holds.
        pack.addItem(ExampleWorld.stack("stick", 1), 4);
        pack.addItem(ExampleWorld.stack("bucket", 1), 1);
        ItemStack present = pack.createPresentStack(world.server.overworld().registryAccess());
        assertEquals("Gift", present.getHoverName().getString());
        world.player.setItemInHand(InteractionHand.MAIN_HAND, present);

        // use is called on the item directly, yet it is the stack placed in the main hand just
        // above that must end up consumed.
        present.getItem().use(world.player.level(), world.player, InteractionHand.MAIN_HAND);

        // The contents arrive in the order they were added: four sticks, then one bucket.
        assertEquals("[4 stick, 1 bucket]", world.player.getInventory().items.toString());
        assertTrue(world.player.getItemInHand(InteractionHand.MAIN_HAND).isEmpty());
    }

    @Test
    void presentRendererFromClientSetupDrawsTheModel() throws Exception {
        new ExampleWorld(1);
        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
        // The renderer is reached through the item's client extensions, so this fails unless
        // client setup attached it to the present item.
        IClientItemExtensions.of(ModItems.PRESENT.get()).getCustomRenderer().renderByItem(
                new ItemStack(ModItems.PRESENT.get()), ItemDisplayContext.GUI, new PoseStack(), buffers, 0, 0);
        // Exactly 24 vertices, all against TEXTURE; any other texture or count fails.
        assertEquals(Map.of(TEXTURE, 24), buffers.vertexCounts());
    }

    @Test
    void presentRendererWithoutItsLayerDrawsNothing() {
        // No ExampleWorld is built here, and the empty EntityModelSet holds no layer at all, so
        // the renderer has no present model to draw.
        PresentItemRenderer renderer = new PresentItemRenderer(
                Minecraft.getInstance().getBlockEntityRenderDispatcher(), new EntityModelSet(Map.of()));
        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
        // It must draw nothing and not throw, even when given an empty stack.
        renderer.renderByItem(ItemStack.EMPTY, ItemDisplayContext.GUI, new PoseStack(), buffers, 0, 0);
        assertTrue(buffers.vertexCounts().isEmpty());
    }
}
