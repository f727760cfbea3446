/*
 * Deferred menu register for the present terminal menu type. The mod constructor attaches it to
 * the mod event bus.
 */
package org.renlebex.ae2pr.init;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.renlebex.ae2pr.AE2PresentRequester;
import org.renlebex.ae2pr.screen.PresentTerminalMenu;

public class ModMenus {

    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(BuiltInRegistries.MENU, AE2PresentRequester.MODID);

    /**
     * IMenuTypeExtension.create makes a menu type whose client factory also receives the extra
     * buffer data, which here is the locator that the server-side opener writes.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<PresentTerminalMenu>> PRESENT_TERMINAL =
            MENUS.register("present_terminal",
                    () -> IMenuTypeExtension.create(PresentTerminalMenu::new));
}
