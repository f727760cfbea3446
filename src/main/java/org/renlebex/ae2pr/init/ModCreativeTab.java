/*
 * Registers the mod's one creative tab, titled by a translation key, with the present terminal as
 * its icon and both mod items as its contents.
 */
package org.renlebex.ae2pr.init;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.renlebex.ae2pr.AE2PresentRequester;

public class ModCreativeTab {

    public static final DeferredRegister<CreativeModeTab> CREATIVE_TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, AE2PresentRequester.MODID);

    /**
     * Icon and contents go through lambdas because the ModItems holders resolve only after item
     * registration, and calling get() on them earlier would fail.
     */
    public static final Supplier<CreativeModeTab> AE2PR_TAB = CREATIVE_TABS.register("tab",
            () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.ae2pr"))
                    .icon(() -> new ItemStack(ModItems.PRESENT_TERMINAL.get()))
                    .displayItems((params, output) -> {
                        // Items appear in the tab in the order they are accepted: terminal first,
                        // then present.
                        output.accept(ModItems.PRESENT_TERMINAL.get());
                        output.accept(ModItems.PRESENT.get());
                    })
                    .build());

}
