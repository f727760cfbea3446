// Stand-in for Minecraft's Inventory: stacks merge up to their item's stack size.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final Player player;
    public final List<ItemStack> items = new ArrayList<>();

    public Inventory(Player player) {
        this.player = player;
    }

    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        for (ItemStack held : items) {
            if (stack.isEmpty()) return true;
            if (ItemStack.isSameItemSameComponents(held, stack)) {
                int moved = Math.min(stack.getCount(), held.getMaxStackSize() - held.getCount());
                held.grow(moved);
                stack.shrink(moved);
            }
        }
        // New stacks are added without limit, unlike Minecraft's fixed slots, so any non-empty
        // stack fits.
        while (!stack.isEmpty()) {
            int moved = Math.min(stack.getCount(), stack.getMaxStackSize());
            items.add(stack.copyWithCount(moved));
            stack.shrink(moved);
        }
        return true;
    }
}
