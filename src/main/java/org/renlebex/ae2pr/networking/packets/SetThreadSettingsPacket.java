/*
 * Sends a thread mode and an amount chosen on the client to a terminal part. The mode travels as a
 * plain VarInt ordinal, not through an enum codec, so the handler turns it back into a
 * PresentCraftManager.ThreadMode itself. On the main thread it resolves the terminal for the
 * sender, maps the ordinal and calls setThreadSettings with that mode and the amount as received.
 * A failed lookup changes nothing.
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
import org.renlebex.ae2pr.present.PresentCraftManager;
import org.renlebex.ae2pr.util.PartUtil;

public record SetThreadSettingsPacket(BlockPos pos, Direction side, int mode, int amount) implements CustomPacketPayload {
    public static final Type<SetThreadSettingsPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("ae2pr", "set_thread_settings"));
    public static final StreamCodec<FriendlyByteBuf, SetThreadSettingsPacket> STREAM_CODEC = StreamCodec.composite(
        BlockPos.STREAM_CODEC, SetThreadSettingsPacket::pos,
        StreamCodec.of((b, d) -> writeSide(b, d), b -> readSide(b)), SetThreadSettingsPacket::side,
        StreamCodec.of((b, v) -> b.writeVarInt(v), b -> b.readVarInt()), SetThreadSettingsPacket::mode,
        StreamCodec.of((b, v) -> b.writeVarInt(v), b -> b.readVarInt()), SetThreadSettingsPacket::amount,
        SetThreadSettingsPacket::new
    );

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    public static void handle(SetThreadSettingsPacket msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            PresentTerminalPart terminal = PartUtil.resolveOpen(ctx.player(), msg.pos, msg.side);
            if (terminal != null) {
                PresentCraftManager.ThreadMode[] modes = PresentCraftManager.ThreadMode.values();
                // Clamp the received ordinal into the enum's range
                var mode = modes[Math.max(0, Math.min(modes.length - 1, msg.mode))];
                terminal.setThreadSettings(mode, msg.amount);
            }
        });
    }

    private static Direction readSide(FriendlyByteBuf b) { return b.readEnum(Direction.class); }
    private static void writeSide(FriendlyByteBuf b, Direction d) { b.writeEnum(d); }
}
