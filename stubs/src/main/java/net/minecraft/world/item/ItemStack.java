// Stand-in for Minecraft's ItemStack.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);

    /** The count travels first, so any count crosses; an empty stack is a count of 0 alone. */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> STREAM_CODEC = StreamCodec.of(
            (buf, stack) -> {
                // An empty stack is written and read here as a count of 0, unlike Minecraft's
                // STREAM_CODEC, which refuses empty stacks; its OPTIONAL_STREAM_CODEC allows them.
                buf.writeVarInt(stack.getCount());
                if (!stack.isEmpty()) buf.writeNbt(stack.copyWithCount(1).save(buf.registryAccess(), new CompoundTag()));
            },
            buf -> {
                int count = buf.readVarInt();
                return count <= 0 ? EMPTY : parseOptional(buf.registryAccess(), buf.readNbt()).copyWithCount(count);
            });

    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    public boolean isEmpty() { return item == null || count <= 0; }
    public Item getItem() { return item; }
    public int getCount() { return isEmpty() ? 0 : count; }
    public void setCount(int count) { this.count = count; }
    public void grow(int amount) { count += amount; }
    public void shrink(int amount) { count -= amount; }
    public int getMaxStackSize() { return item.maxStackSize; }

    public ItemStack copy() {
        if (isEmpty()) return EMPTY;
        ItemStack copy = new ItemStack(item, count);
        copy.components.putAll(components);
        return copy;
    }

    public ItemStack copyWithCount(int count) {
        ItemStack copy = copy();
        if (!copy.isEmpty()) copy.setCount(count);
        return copy;
    }

    public <T> void set(DataComponentType<T> type, T value) {
        components.put(type, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<T> type) {
        return (T) components.get(type);
    }

    public Component getHoverName() {
        Component name = get(DataComponents.CUSTOM_NAME);
        return name != null ? name : Component.translatable(item.getDescriptionId());
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.item == b.item && a.components.equals(b.components);
    }

    /** As in the game, a saved stack holds at most 99 items; a larger count cannot be saved. */
    public Tag save(HolderLookup.Provider registries, CompoundTag tag) {
        if (count > 99) throw new IllegalStateException("A saved item stack holds at most 99 items, not " + count);
        tag.putString("id", BuiltInRegistries.ITEM.getKey(item).toString());
        tag.putInt("count", count);
        CompoundTag saved = new CompoundTag();
        CustomData data = get(DataComponents.CUSTOM_DATA);
        // Only custom data and the custom name are saved, and any other component is dropped,
        // unlike Minecraft, which saves all of them.
        if (data != null) saved.put(DataComponents.CUSTOM_DATA.id(), data.copyTag());
        Component name = get(DataComponents.CUSTOM_NAME);
        if (name != null) saved.putString(DataComponents.CUSTOM_NAME.id(), name.getString());
        if (!components.isEmpty()) tag.put("components", saved);
        return tag;
    }

    /** A tag naming no registered item gives EMPTY. */
    public static ItemStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) {
        Item item = tag.contains("id") ? BuiltInRegistries.ITEM.get(ResourceLocation.parse(tag.getString("id"))) : null;
        if (item == null) return EMPTY;
        // The count is taken as stored with no check, unlike Minecraft, whose codec accepts only 1
        // to 99.
        ItemStack stack = new ItemStack(item, tag.getInt("count"));
        CompoundTag saved = tag.getCompound("components");
        if (saved.contains(DataComponents.CUSTOM_DATA.id())) {
            stack.set(DataComponents.CUSTOM_DATA, CustomData.of(saved.getCompound(DataComponents.CUSTOM_DATA.id())));
        }
        if (saved.contains(DataComponents.CUSTOM_NAME.id())) {
            stack.set(DataComponents.CUSTOM_NAME, Component.literal(saved.getString(DataComponents.CUSTOM_NAME.id())));
        }
        return stack;
    }

    @Override
    public String toString() {
        return isEmpty() ? "0 air" : count + " " + BuiltInRegistries.ITEM.getKey(item).getPath();
    }
}
