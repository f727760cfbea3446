/*
 * Holds a named list of item templates with counts and converts it to and from NBT for network
 * streams, and into a present item stack. Stacks are matched by item and components, so adding an
 * item already listed grows that stack instead of taking a new slot, with at most MAX_TEMPLATES
 * distinct stacks. toNbt and createPresentStack write the same layout, each stack saved with count
 * 1 and its real count under Amount, which fromNbt reads back.
 */
package org.renlebex.ae2pr.present;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

import org.renlebex.ae2pr.init.ModItems;
import org.renlebex.ae2pr.logger.PRLogger;

public class PresentPackage {

    /**
     * Only addItem checks this, and only when it would add a new stack; growing an existing stack
     * and fromNbt do not apply it.
     */
    public static final int MAX_TEMPLATES = 32;

    private String name;
    private final List<ItemStack> items = new ArrayList<>();

    /**
     * A missing NBT tag on read gives a package with an empty name and no items instead of null.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PresentPackage> STREAM_CODEC =
        StreamCodec.of(
            (buf, pack) -> buf.writeNbt(pack.toNbt(buf.registryAccess())),
            buf -> {
                CompoundTag tag = buf.readNbt();
                return tag != null ? fromNbt(tag, buf.registryAccess()) : new PresentPackage("");
            }
        );

    public PresentPackage(String name) {
        this.name = name;
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    /**
     * Returns the live list, so callers can change the package's contents directly.
     */
    public List<ItemStack> getItems() { return items; }

    public boolean hasItem(ItemStack pattern) {
        return items.stream().anyMatch(s -> ItemStack.isSameItemSameComponents(s, pattern));
    }

    /**
     * Returns the count of the first matching stack, or 0 when nothing matches.
     */
    public int getStackCount(ItemStack pattern) {
        for (ItemStack s : items) {
            if (ItemStack.isSameItemSameComponents(s, pattern)) return s.getCount();
        }
        return 0;
    }

    /**
     * A new stack is a copy of pattern with amount as its count, so the caller's stack is not
     * kept; false is returned only when a new stack would exceed MAX_TEMPLATES.
     */
    public boolean addItem(ItemStack pattern, int amount) {
        for (ItemStack s : items) {
            if (ItemStack.isSameItemSameComponents(s, pattern)) {
                s.grow(amount);
                return true;
            }
        }
        if (items.size() >= MAX_TEMPLATES) return false;
        ItemStack copy = pattern.copy();
        copy.setCount(amount);
        items.add(copy);
        return true;
    }

    public void removeItem(ItemStack pattern) {
        // Drops every matching stack whatever its count.
        items.removeIf(s -> ItemStack.isSameItemSameComponents(s, pattern));
    }

    public void removeItem(ItemStack pattern, int amount) {
        // Shrinks each match by amount and removes it once its count reaches zero or below, e.g. a
        // stack of 5 shrunk by 7 is removed.
        items.removeIf(s -> {
            if (ItemStack.isSameItemSameComponents(s, pattern)) {
                s.shrink(amount);
                return s.getCount() <= 0;
            }
            return false;
        });
    }

    public CompoundTag toNbt(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        tag.putString("Name", name);
        ListTag list = new ListTag();
        for (ItemStack s : items) {
            CompoundTag stackTag = new CompoundTag();
            // A saved stack holds at most 99 items, so the full count is kept under "Amount".
            stackTag.putInt("Amount", s.getCount());
            // save writes into stackTag, so the Amount set above ends up in the same compound as
            // the item data.
            list.add(s.copyWithCount(1).save(registries, stackTag));
        }
        tag.put("Items", list);
        PRLogger.info("[toNbt] пак '" + name + "': items(java)=" + items.size() + " list(nbt)=" + list.size() + (list.isEmpty() ? "" : " первый=" + list.get(0)));
        return tag;
    }

    public static PresentPackage fromNbt(CompoundTag tag, HolderLookup.Provider registries) {
        PresentPackage pack = new PresentPackage(tag.getString("Name"));
        // List entries that are not compound tags are skipped.
        ListTag list = tag.getList("Items", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            // parseOptional gives an empty stack for an entry it cannot read, and such stacks are
            // skipped below.
            ItemStack stack = ItemStack.parseOptional(registries, list.getCompound(i));
            // Amount replaces the saved count of 1; entries without it keep the count they were
            // saved with.
            if (list.getCompound(i).contains("Amount")) stack = stack.copyWithCount(list.getCompound(i).getInt("Amount"));
            // An Amount of 0 also leaves the stack empty, so that entry is skipped too.
            if (!stack.isEmpty()) pack.items.add(stack);
        }
        PRLogger.info("[fromNbt] пак '" + pack.name + "': list(nbt)=" + list.size() + " -> распарсено items=" + pack.items.size() + (list.isEmpty() ? "" : " первый.raw=" + list.getCompound(0)));
        return pack;
    }

    public ItemStack createPresentStack(HolderLookup.Provider registries) {
        ItemStack present = new ItemStack(ModItems.PRESENT.get());

        CompoundTag data = new CompoundTag();
        data.putString("Name", name);

        ListTag itemList = new ListTag();
        for (ItemStack s : items) {
            CompoundTag stackTag = new CompoundTag();
            stackTag.putInt("Amount", s.getCount());
            itemList.add(s.copyWithCount(1).save(registries, stackTag));
        }
        data.put("Items", itemList);

        // The contents use toNbt's keys ("Name"/"Items"/"Amount"), so fromNbt reads them back when
        // the present is opened.
        present.set(DataComponents.CUSTOM_DATA, CustomData.of(data));
        // The present's display name is the package name as literal text.
        present.set(DataComponents.CUSTOM_NAME, Component.literal(name));
        return present;
    }
}
