/*
 * Asks the server to start crafting a stored package on a terminal part. The client names the
 * terminal by position and face, the package by its index in the terminal's list, and how many
 * copies to make. Both integers travel as VarInts after the position and side. handle runs on the
 * main thread and acts only for a ServerPlayer, which it passes to startCraft along with the index
 * and the count.
 */
package org.renlebex.ae2pr.networking.packets;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.renlebex.ae2pr.part.PresentTerminalPart;
import org.renlebex.ae2pr.util.PartUtil;

public record CraftPackagePacket(BlockPos pos, Direction side, int packIndex, int copies) implements CustomPacketPayload {
    public static final Type<CraftPackagePacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("ae2pr", "craft_package"));
    public static final StreamCodec<FriendlyByteBuf, CraftPackagePacket> STREAM_CODEC = StreamCodec.composite(
        BlockPos.STREAM_CODEC, CraftPackagePacket::pos,
        StreamCodec.of((b, d) -> writeSide(b, d), b -> readSide(b)), CraftPackagePacket::side,
        StreamCodec.of((b, v) -> b.writeVarInt(v), b -> b.readVarInt()), CraftPackagePacket::packIndex,
        StreamCodec.of((b, v) -> b.writeVarInt(v), b -> b.readVarInt()), CraftPackagePacket::copies,
        CraftPackagePacket::new
    );

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    public static void handle(CraftPackagePacket msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // The pattern match filters out any player that is not a ServerPlayer, so the handler
            // does nothing unless the sender is a server-side player.
            if (ctx.player() instanceof ServerPlayer sp) {
                PresentTerminalPart terminal = PartUtil.resolveOpen(sp, msg.pos, msg.side);
                if (terminal != null) terminal.startCraft(msg.packIndex, msg.copies, sp);
            }
        });
    }

    private static Direction readSide(FriendlyByteBuf b) { return b.readEnum(Direction.class); }
    private static void writeSide(FriendlyByteBuf b, Direction d) { b.writeEnum(d); }
}
