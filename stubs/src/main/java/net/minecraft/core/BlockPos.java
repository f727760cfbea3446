// Stand-in for Minecraft's BlockPos.
package net.minecraft.core;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public record BlockPos(int getX, int getY, int getZ) {
    /**
     * The game sends one packed long instead.
     */
    public static final StreamCodec<FriendlyByteBuf, BlockPos> STREAM_CODEC = StreamCodec.of(
            (buf, pos) -> buf.writeVarInt(pos.getX).writeVarInt(pos.getY).writeVarInt(pos.getZ),
            buf -> new BlockPos(buf.readVarInt(), buf.readVarInt(), buf.readVarInt()));
}
