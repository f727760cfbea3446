// Stand-in for Minecraft's Level: a server level when it has a server, else the client's level.
package net.minecraft.world.level;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.block.entity.BlockEntity;

public class Level {
    private final MinecraftServer server;
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final HolderLookup.Provider registries = new HolderLookup.Provider() {};

    public Level(MinecraftServer server) {
        this.server = server;
    }

    /**
     * Here client side only means the level has no server, while Minecraft uses a separate client
     * level class.
     */
    public boolean isClientSide() { return server == null; }
    public MinecraftServer getServer() { return server; }
    public HolderLookup.Provider registryAccess() { return registries; }
    public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }
    public Collection<BlockEntity> getBlockEntities() { return blockEntities.values(); }

    public void setBlockEntity(BlockEntity blockEntity) {
        blockEntity.setLevel(this);
        blockEntities.put(blockEntity.getBlockPos(), blockEntity);
    }
}
