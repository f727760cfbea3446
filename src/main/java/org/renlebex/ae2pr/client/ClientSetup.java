/*
 * Client-only event handlers. They attach the present terminal screen to its menu type, register
 * and bake the present model layer, and give the present item a custom renderer. The layer is
 * registered here so that AddLayers can bake it in onAddLayers. The item extension reads the
 * renderer that onAddLayers stores in the shared static field.
 */
package org.renlebex.ae2pr.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

import org.renlebex.ae2pr.AE2PresentRequester;
import org.renlebex.ae2pr.block.entity.PresentBlock;
import org.renlebex.ae2pr.init.ModItems;
import org.renlebex.ae2pr.init.ModMenus;
import org.renlebex.ae2pr.item.PresentItemRenderer;
import org.renlebex.ae2pr.screen.PresentTerminalScreen;

@EventBusSubscriber(modid = AE2PresentRequester.MODID, value = Dist.CLIENT)
public class ClientSetup {

    /**
     * Set by onAddLayers, and stays null until that event has fired.
     */
    private static PresentItemRenderer presentItemRenderer;

    @SubscribeEvent
    public static void registerScreens(RegisterMenuScreensEvent event) {
        event.register(ModMenus.PRESENT_TERMINAL.get(),
                (menu, inv, title) -> new PresentTerminalScreen(menu, inv, title));
    }

    @SubscribeEvent
    public static void registerLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        event.registerLayerDefinition(PresentBlock.LAYER_LOCATION, PresentBlock::createBodyLayer);
    }

    @SubscribeEvent
    public static void onAddLayers(EntityRenderersEvent.AddLayers event) {
        // Each AddLayers event builds a new renderer from the event's model set and bakes its
        // model at once, replacing any earlier renderer.
        presentItemRenderer = new PresentItemRenderer(
            Minecraft.getInstance().getBlockEntityRenderDispatcher(), event.getEntityModels());
        presentItemRenderer.initModel(event.getEntityModels());
    }

    @SubscribeEvent
    public static void registerItemExtensions(RegisterClientExtensionsEvent event) {
        event.registerItem(new IClientItemExtensions() {
            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                // The field is read each time this is called, so the item uses whichever renderer
                // onAddLayers stored most recently.
                return presentItemRenderer;
            }
        }, ModItems.PRESENT.get());
    }

}
