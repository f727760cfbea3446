/*
 * Deferred item register holding the mod's two items. The mod constructor attaches it to the mod
 * event bus.
 */
package org.renlebex.ae2pr.init;

import appeng.items.parts.PartItem;

import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.renlebex.ae2pr.AE2PresentRequester;
import org.renlebex.ae2pr.item.PresentItem;
import org.renlebex.ae2pr.part.PresentTerminalPart;

public class ModItems {

    public static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems(AE2PresentRequester.MODID);

    /**
     * An AE2 part item: AE2 uses the part class and the PresentTerminalPart constructor given here
     * to create the part when the item is placed.
     */
    public static final DeferredItem<PartItem<PresentTerminalPart>> PRESENT_TERMINAL =
            ITEMS.register("present_terminal",
                    () -> new PartItem<>(new Item.Properties(),
                            PresentTerminalPart.class, PresentTerminalPart::new));

    public static final DeferredItem<PresentItem> PRESENT =
            ITEMS.register("present", PresentItem::new);

}
