/*
 * Delivers a terminal's package list from the server to the client, as the reply built by
 * RequestPackagesPacket. After the position and side, the list is framed as a VarInt count
 * followed by each package, in list order, through PresentPackage.STREAM_CODEC. On the client,
 * handle waits for the main thread and passes the list to the open PresentTerminalScreen. If
 * another screen or no screen is open, the list is discarded.
 */
package org.renlebex.ae2pr.networking.packets;

import appeng.core.network.ClientboundPacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.renlebex.ae2pr.present.PresentPackage;
import org.renlebex.ae2pr.screen.PresentTerminalScreen;

public record SyncPackagesPacket(BlockPos pos, Direction side, List<PresentPackage> packages) implements CustomPacketPayload, ClientboundPacket {
    public static final Type<SyncPackagesPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("ae2pr", "sync_packages"));
    public static final StreamCodec<RegistryFriendlyByteBuf, SyncPackagesPacket> STREAM_CODEC = StreamCodec.composite(
        BlockPos.STREAM_CODEC, SyncPackagesPacket::pos,
        StreamCodec.of((b, d) -> writeSide(b, d), b -> readSide(b)), SyncPackagesPacket::side,
        StreamCodec.of((b, v) -> writePackages(b, v), b -> readPackages(b)), SyncPackagesPacket::packages,
        SyncPackagesPacket::new
    );

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    public static void handle(SyncPackagesPacket msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // The screen is read inside the queued task, so the check sees whichever screen is
            // open when the work runs, not when the packet arrived.
            Screen current = Minecraft.getInstance().screen;
            if (current instanceof PresentTerminalScreen screen) screen.receivePackages(msg.packages);
        });
    }

    private static List<PresentPackage> readPackages(RegistryFriendlyByteBuf buf) {
        // The count written by writePackages decides how many decodes follow. An empty list
        // round-trips as a count of 0 and comes back as an empty ArrayList.
        int size = buf.readVarInt();
        List<PresentPackage> list = new ArrayList<>();
        for (int i = 0; i < size; i++) list.add(PresentPackage.STREAM_CODEC.decode(buf));
        return list;
    }

    private static void writePackages(RegistryFriendlyByteBuf buf, List<PresentPackage> list) {
        buf.writeVarInt(list.size());
        for (PresentPackage pack : list) PresentPackage.STREAM_CODEC.encode(buf, pack);
    }

    private static Direction readSide(FriendlyByteBuf b) { return b.readEnum(Direction.class); }
    private static void writeSide(FriendlyByteBuf b, Direction d) { b.writeEnum(d); }
}
