/*
 * Carries a pack name and the stacks that are missing for it from the server to the client. If a
 * terminal screen is open when the packet arrives, the screen receives both values. The name is
 * sent first as a string of at most 64 characters. The stacks follow as a count and then each
 * stack in list order.
 */
package org.renlebex.ae2pr.networking.packets;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.renlebex.ae2pr.screen.PresentTerminalScreen;

/**
 * S→C paket — kaynak eksikliği. Açık terminal ekranına iletilir; ekran da
 * eksik malzemeyi gösterir.
 */
public record SyncShortagePacket(String packName, List<ItemStack> missing) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<SyncShortagePacket> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("ae2pr", "sync_shortage"));

    /**
     * The composite codec writes the fields in the order listed and reads them back in that same
     * order. The name's 64-character limit appears in both the writer and the reader, so the two
     * must be changed together.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SyncShortagePacket> STREAM_CODEC = StreamCodec.composite(
            StreamCodec.of(
                    (buf, packName) -> buf.writeUtf(packName, 64),
                    buf -> buf.readUtf(64)),
            SyncShortagePacket::packName,
            StreamCodec.of(
                    (buf, list) -> {
                        // The count comes first so the reader knows how many stacks follow. An
                        // empty list is sent as the single-byte VarInt 0 with no stacks after it.
                        buf.writeVarInt(list.size());
                        for (ItemStack stack : list) {
                            ItemStack.STREAM_CODEC.encode(buf, stack);
                        }
                    },
                    buf -> {
                        int size = buf.readVarInt();
                        List<ItemStack> list = new ArrayList<>();
                        // This reads exactly as many stacks as the count says, in the order they
                        // were written, so the list keeps the server's order.
                        for (int i = 0; i < size; i++) {
                            list.add(ItemStack.STREAM_CODEC.decode(buf));
                        }
                        return list;
                    }),
            SyncShortagePacket::missing,
            SyncShortagePacket::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SyncShortagePacket msg, IPayloadContext ctx) {
        // The payload context queues this work instead of running it directly, so the screen is
        // touched on the client's main thread and not on the network thread.
        ctx.enqueueWork(() -> {
            // If no terminal screen is open, for example because the player closed it, the packet
            // is simply dropped.
            if (Minecraft.getInstance().screen instanceof PresentTerminalScreen screen) {
                screen.showShortage(msg.packName, msg.missing);
            }
        });
    }
}
