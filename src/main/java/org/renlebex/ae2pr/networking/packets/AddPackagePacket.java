/*
 * Carries a new present package from a client to the server, addressed to a terminal part by block
 * position and face. STREAM_CODEC writes the position, side and package in that order and rebuilds
 * the record from them. handle then defers to the main thread, looks up the terminal for the
 * sending player and appends the package. If the lookup yields null, the packet is dropped without
 * a reply.
 */
package org.renlebex.ae2pr.networking.packets;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.renlebex.ae2pr.part.PresentTerminalPart;
import org.renlebex.ae2pr.present.PresentPackage;
import org.renlebex.ae2pr.util.PartUtil;

public record AddPackagePacket(BlockPos pos, Direction side, PresentPackage pack) implements CustomPacketPayload {
    public static final Type<AddPackagePacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("ae2pr", "add_package"));
    /**
     * Typed on RegistryFriendlyByteBuf because it embeds PresentPackage.STREAM_CODEC. The order of
     * the field codecs here is the order on the wire.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, AddPackagePacket> STREAM_CODEC = StreamCodec.composite(
        BlockPos.STREAM_CODEC, AddPackagePacket::pos,
        StreamCodec.of((b, d) -> writeSide(b, d), b -> readSide(b)), AddPackagePacket::side,
        PresentPackage.STREAM_CODEC, AddPackagePacket::pack,
        AddPackagePacket::new
    );

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    public static void handle(AddPackagePacket msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            PresentTerminalPart terminal = PartUtil.resolveOpen(ctx.player(), msg.pos, msg.side);
            if (terminal != null) terminal.addPackage(msg.pack);
        });
    }

    private static Direction readSide(FriendlyByteBuf b) { return b.readEnum(Direction.class); }
    private static void writeSide(FriendlyByteBuf b, Direction d) { b.writeEnum(d); }
}
