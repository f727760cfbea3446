/*
 * Mod entry point. The constructor hooks the item, menu and creative-tab registers and packet
 * registration onto the mod event bus, and registers the terminal part's model with AE2. Common
 * setup then adds an AE2 menu opener, which is what connects the menu type from ModMenus to a
 * placed PresentTerminalPart.
 */
package org.renlebex.ae2pr;

import appeng.api.parts.PartModels;
import appeng.menu.MenuOpener;
import appeng.menu.locator.MenuLocators;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;

import org.renlebex.ae2pr.init.ModCreativeTab;
import org.renlebex.ae2pr.init.ModItems;
import org.renlebex.ae2pr.init.ModMenus;
import org.renlebex.ae2pr.networking.PacketHandler;
import org.renlebex.ae2pr.part.PresentTerminalPart;

@Mod(AE2PresentRequester.MODID)
public class AE2PresentRequester {
    /**
     * Namespace used by every deferred register, the payload registrar, the present texture path
     * and the log prefix.
     */
    public static final String MODID = "ae2pr";

    public AE2PresentRequester(IEventBus modEventBus, ModContainer modContainer) {
        ModItems.ITEMS.register(modEventBus);
        ModMenus.MENUS.register(modEventBus);
        ModCreativeTab.CREATIVE_TABS.register(modEventBus);

        modEventBus.addListener(PacketHandler::register);

        modEventBus.addListener(this::commonSetup);

        PartModels.registerModels(PresentTerminalPart.MODEL_LOCATION);
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // The opener fails when the locator does not resolve to a PresentTerminalPart or when the
        // player is not a server player. On success it writes the locator into the open packet so
        // the client side can find the same part when it builds its menu.
        MenuOpener.addOpener(ModMenus.PRESENT_TERMINAL.get(), (player, locator, returnTo) -> {
            Object host = locator.locate(player, PresentTerminalPart.class);
            if (host instanceof PresentTerminalPart part) {
                if (player instanceof ServerPlayer sp) {
                    sp.openMenu(part, buf -> MenuLocators.writeToPacket(buf, locator));
                    return true;
                }
                return false;
            }
            return false;
        });
    }
}
