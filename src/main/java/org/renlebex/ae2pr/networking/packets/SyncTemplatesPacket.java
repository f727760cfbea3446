/*
 * Sends a block position, a side, a list of template stacks and a list of stock counts to the
 * client. It implements both the payload interface and AE2's clientbound packet type. The codec
 * encodes the four fields in order, and the two lists are each sent with their own VarInt count.
 * Nothing in the codec ties the two list lengths together. On arrival, only the two lists are
 * handed to the terminal screen, and only if that screen is open.
 */
package org.renlebex.ae2pr.networking.packets;

import appeng.core.network.ClientboundPacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.renlebex.ae2pr.screen.PresentTerminalScreen;

public record SyncTemplatesPacket(BlockPos pos, Direction side, List<ItemStack> templates, List<Long> stock)
        implements CustomPacketPayload, ClientboundPacket {

    public static final CustomPacketPayload.Type<SyncTemplatesPacket> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("ae2pr", "sync_templates"));

    /**
     * The wire order is position, side, templates, then stock. The decoder reads them back in the
     * same order and passes them to the record constructor. The side is written with writeEnum,
     * which sends the constant's ordinal. As a result, both ends must agree on the order of
     * Direction's constants.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SyncTemplatesPacket> STREAM_CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC,
            SyncTemplatesPacket::pos,
            StreamCodec.of(
                    (buf, side) -> buf.writeEnum(side),
                    buf -> buf.readEnum(Direction.class)),
            SyncTemplatesPacket::side,
            StreamCodec.of(
                    (buf, list) -> {
                        // This uses the same count-then-stacks layout as the shortage packet's
                        // item list. Each stack goes through ItemStack's own stream codec.
                        buf.writeVarInt(list.size());
                        for (ItemStack stack : list) {
                            ItemStack.STREAM_CODEC.encode(buf, stack);
                        }
                    },
                    buf -> {
                        int size = buf.readVarInt();
                        List<ItemStack> list = new ArrayList<>();
                        for (int i = 0; i < size; i++) {
                            list.add(ItemStack.STREAM_CODEC.decode(buf));
                        }
                        return list;
                    }),
            SyncTemplatesPacket::templates,
            StreamCodec.of(
                    (buf, list) -> {
                        // Each count is written as a VarLong, so small stock values stay short on
                        // the wire. For example, 300 takes two bytes, while any negative value
                        // takes the full ten.
                        buf.writeVarInt(list.size());
                        for (long v : list) {
                            buf.writeVarLong(v);
                        }
                    },
                    buf -> {
                        // Values are read back in the order they were written, so the stock at
                        // each index matches the value sent at that same index.
                        int size = buf.readVarInt();
                        List<Long> list = new ArrayList<>();
                        for (int i = 0; i < size; i++) {
                            list.add(buf.readVarLong());
                        }
                        return list;
                    }),
            SyncTemplatesPacket::stock,
            SyncTemplatesPacket::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SyncTemplatesPacket msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // The position and side are decoded but not passed on. The screen receives only the
            // two lists.
            if (Minecraft.getInstance().screen instanceof PresentTerminalScreen screen) {
                screen.receiveTemplates(msg.templates, msg.stock);
            }
        });
    }
}
