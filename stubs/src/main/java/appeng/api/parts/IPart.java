// Stand-in for AE2's IPart.
package appeng.api.parts;

import appeng.api.networking.IGridNode;

import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.level.block.entity.BlockEntity;

public interface IPart {
    IPartItem<?> getPartItem();

    void setPartHostInfo(Direction side, IPartHost host, BlockEntity blockEntity);

    void addToWorld();

    IGridNode getGridNode();

    IPartModel getStaticModels();

    void writeToNBT(CompoundTag tag, HolderLookup.Provider registries);

    void readFromNBT(CompoundTag tag, HolderLookup.Provider registries);

    void writeToStream(RegistryFriendlyByteBuf data);

    void readFromStream(RegistryFriendlyByteBuf data);
}
