// Stand-in for AE2's AEBasePart.
package appeng.parts;

import appeng.api.networking.GridHelper;
import appeng.api.networking.IGridNode;
import appeng.api.networking.IGridNodeListener;
import appeng.api.networking.IManagedGridNode;
import appeng.api.networking.security.IActionHost;
import appeng.api.parts.IPart;
import appeng.api.parts.IPartHost;
import appeng.api.parts.IPartItem;

import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

public abstract class AEBasePart implements IPart, IActionHost {
    private final IPartItem<?> partItem;
    private final IManagedGridNode mainNode;
    private IPartHost host;
    private Direction side;
    private BlockEntity blockEntity;

    public AEBasePart(IPartItem<?> partItem) {
        this.partItem = partItem;
        this.mainNode = createMainNode();
    }

    protected IManagedGridNode createMainNode() {
        return GridHelper.createManagedNode(this, (AEBasePart part, IGridNode node) -> part.getHost().markForSave());
    }

    public IManagedGridNode getMainNode() { return mainNode; }
    @Override public IPartItem<?> getPartItem() { return partItem; }
    @Override public IGridNode getGridNode() { return mainNode.getNode(); }
    @Override public IGridNode getActionableNode() { return mainNode.getNode(); }
    public IPartHost getHost() { return host; }
    public Direction getSide() { return side; }
    public BlockEntity getBlockEntity() { return blockEntity; }
    public Level getLevel() { return blockEntity.getLevel(); }
    public boolean isClientSide() { return getLevel().isClientSide(); }

    @Override
    public void setPartHostInfo(Direction side, IPartHost host, BlockEntity blockEntity) {
        this.side = side;
        this.host = host;
        this.blockEntity = blockEntity;
    }

    @Override
    public void addToWorld() {
        mainNode.create(getLevel(), blockEntity.getBlockPos());
    }

    /**
     * Nothing is saved here, whereas AE2's base part writes the main node's data to the tag.
     */
    @Override
    public void writeToNBT(CompoundTag tag, HolderLookup.Provider registries) {
    }

    @Override
    public void readFromNBT(CompoundTag tag, HolderLookup.Provider registries) {
    }

    @Override
    public void writeToStream(RegistryFriendlyByteBuf data) {
    }

    @Override
    public void readFromStream(RegistryFriendlyByteBuf data) {
    }

    protected void onMainNodeStateChanged(IGridNodeListener.State reason) {
    }

    public boolean onUseWithoutItem(Player player, Vec3 pos) {
        return false;
    }
}
