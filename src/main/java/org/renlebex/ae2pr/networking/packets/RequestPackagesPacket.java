/*
 * Lets a client ask for a terminal's current package list and answers with a SyncPackagesPacket.
 * Only the position and side travel. On the main thread, handle resolves the terminal for the
 * sender, reads getPackages and sends the result back to that one player. The reply echoes the
 * same position and side, so it names the terminal it came from. If the terminal is not found, no
 * reply is sent.
 */
package org.renlebex.ae2pr.networking.packets;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.renlebex.ae2pr.part.PresentTerminalPart;
import org.renlebex.ae2pr.util.PartUtil;

public record RequestPackagesPacket(BlockPos pos, Direction side) implements CustomPacketPayload {
    public static final Type<RequestPackagesPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("ae2pr", "request_packages"));
    public static final StreamCodec<FriendlyByteBuf, RequestPackagesPacket> STREAM_CODEC = StreamCodec.composite(
        BlockPos.STREAM_CODEC, RequestPackagesPacket::pos,
        StreamCodec.of((b, d) -> writeSide(b, d), b -> readSide(b)), RequestPackagesPacket::side,
        RequestPackagesPacket::new
    );

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    public static void handle(RequestPackagesPacket msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            PresentTerminalPart terminal = PartUtil.resolveOpen(ctx.player(), msg.pos, msg.side);
            // The reply goes through PacketDistributor.sendToPlayer, which takes a ServerPlayer,
            // hence the cast of the sender.
            if (terminal != null) PacketDistributor.sendToPlayer((ServerPlayer) ctx.player(),
                new SyncPackagesPacket(msg.pos, msg.side, terminal.getPackages()));
        });
    }

    private static Direction readSide(FriendlyByteBuf b) { return b.readEnum(Direction.class); }
    private static void writeSide(FriendlyByteBuf b, Direction d) { b.writeEnum(d); }
}
