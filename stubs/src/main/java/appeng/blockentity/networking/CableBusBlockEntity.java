// Stand-in for AE2's CableBusBlockEntity: holds a part on each side; its parts' nodes join its grid, and their state reaches the client's copy.
package appeng.blockentity.networking;

import appeng.api.parts.IPart;
import appeng.api.parts.IPartHost;
import appeng.api.parts.IPartItem;
import appeng.me.Grid;
import appeng.me.GridNode;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.entity.BlockEntity;

public class CableBusBlockEntity extends BlockEntity implements IPartHost {
    private final Grid grid;
    private final Map<Direction, IPart> parts = new EnumMap<>(Direction.class);

    /** The client's copy of a cable bus has no grid. */
    public CableBusBlockEntity(BlockPos pos, Grid grid) {
        super(pos);
        this.grid = grid;
    }

    public Grid getGrid() { return grid; }
    @Override public IPart getPart(Direction side) { return parts.get(side); }
    /** The stand-in world keeps no save file; a bus is saved when asked, with saveWithoutMetadata. */
    @Override public void markForSave() { }

    /** Sends each part's state to the client's copy of this bus, as the game's block update does. */
    @Override
    public void markForUpdate() {
        Player player = Minecraft.getInstance().player;
        if (player == null || !(player.level().getBlockEntity(getBlockPos()) instanceof CableBusBlockEntity client) || client == this) return;
        parts.forEach((side, part) -> {
            if (client.getPart(side) == null) return;
            RegistryFriendlyByteBuf data = new RegistryFriendlyByteBuf(player.level().registryAccess());
            part.writeToStream(data);
            client.getPart(side).readFromStream(data);
        });
    }

    /** Places a part made by the item's factory; the bus must already be in a level. */
    public <T extends IPart> T addPart(IPartItem<T> item, Direction side) {
        T part = item.createPart();
        parts.put(side, part);
        part.setPartHostInfo(side, this, this);
        part.addToWorld();
        if (grid != null && part.getGridNode() instanceof GridNode node) node.joinGrid(grid);
        return part;
    }

    public CompoundTag saveWithoutMetadata(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        parts.forEach((side, part) -> {
            CompoundTag partTag = new CompoundTag();
            partTag.putString("id", BuiltInRegistries.ITEM.getKey((Item) part.getPartItem()).toString());
            part.writeToNBT(partTag, registries);
            tag.put(side.name().toLowerCase(), partTag);
        });
        return tag;
    }

    public void loadWithComponents(CompoundTag tag, HolderLookup.Provider registries) {
        for (Direction side : Direction.values()) {
            CompoundTag partTag = tag.getCompound(side.name().toLowerCase());
            Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(partTag.getString("id")));
            if (item instanceof IPartItem<?> partItem) addPart(partItem, side).readFromNBT(partTag, registries);
        }
    }
}
