/*
 * Deletes the package at a given index from a terminal's list when the client asks for it. It
 * carries only the position, side and index, so the codec works on a plain FriendlyByteBuf. handle
 * queues the work on the main thread, looks up the terminal for the sending player and calls
 * removePackage. When no terminal is found, nothing changes and no reply is sent.
 */
package org.renlebex.ae2pr.networking.packets;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.renlebex.ae2pr.part.PresentTerminalPart;
import org.renlebex.ae2pr.util.PartUtil;

public record RemovePackagePacket(BlockPos pos, Direction side, int index) implements CustomPacketPayload {
    public static final Type<RemovePackagePacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("ae2pr", "remove_package"));
    public static final StreamCodec<FriendlyByteBuf, RemovePackagePacket> STREAM_CODEC = StreamCodec.composite(
        BlockPos.STREAM_CODEC, RemovePackagePacket::pos,
        StreamCodec.of((b, d) -> writeSide(b, d), b -> readSide(b)), RemovePackagePacket::side,
        StreamCodec.of((b, v) -> b.writeVarInt(v), b -> b.readVarInt()), RemovePackagePacket::index,
        RemovePackagePacket::new
    );

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    public static void handle(RemovePackagePacket msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            PresentTerminalPart terminal = PartUtil.resolveOpen(ctx.player(), msg.pos, msg.side);
            if (terminal != null) terminal.removePackage(msg.index);
        });
    }

    private static Direction readSide(FriendlyByteBuf b) { return b.readEnum(Direction.class); }
    private static void writeSide(FriendlyByteBuf b, Direction d) { b.writeEnum(d); }
}
