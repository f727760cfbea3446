package org.renlebex.ae2pr.item;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;

import org.renlebex.ae2pr.present.PresentPackage;

/**
 * The crafted present, one per stack. Its custom data holds the package written by
 * PresentPackage.createPresentStack; using it on the server gives the player those items and uses
 * the present up.
 */
public class PresentItem extends Item {

    public PresentItem() {
        // One present per stack, so shrink(1) always empties the hand.
        super(new Item.Properties().stacksTo(1));
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack present = player.getItemInHand(hand);
        CustomData data = present.get(DataComponents.CUSTOM_DATA);
        // A present without contents, e.g. one taken from the creative tab, does nothing.
        if (data == null) return InteractionResultHolder.pass(present);
        // Only the server hands out items. The client also answers success, so both sides treat
        // the use the same way.
        if (!level.isClientSide()) {
            PresentPackage pack = PresentPackage.fromNbt(data.copyTag(), level.registryAccess());
            // Inventory.add may shrink the stack it is given. Passing a copy leaves the package's
            // own stacks as they were read.
            for (ItemStack stack : pack.getItems()) player.getInventory().add(stack.copy());
            present.shrink(1);
        }
        return InteractionResultHolder.success(present);
    }
}
