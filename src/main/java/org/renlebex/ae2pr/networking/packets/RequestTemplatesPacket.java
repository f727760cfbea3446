/*
 * Collects the items the terminal's grid can craft, together with how many of each are in storage,
 * and hands both lists to the sender's open terminal menu. handle runs on the main thread. It
 * needs both a resolvable terminal and a PresentTerminalMenu as the player's current container,
 * then walks the crafting service's craftables. Results go out through sendTemplates, not through
 * a reply packet from this class.
 */
package org.renlebex.ae2pr.networking.packets;

import appeng.api.networking.IGrid;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.KeyCounter;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.renlebex.ae2pr.part.PresentTerminalPart;
import org.renlebex.ae2pr.screen.PresentTerminalMenu;
import org.renlebex.ae2pr.util.PartUtil;

public record RequestTemplatesPacket(BlockPos pos, Direction side) implements CustomPacketPayload {
    public static final Type<RequestTemplatesPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("ae2pr", "request_templates"));
    public static final StreamCodec<FriendlyByteBuf, RequestTemplatesPacket> STREAM_CODEC = StreamCodec.composite(
        BlockPos.STREAM_CODEC, RequestTemplatesPacket::pos,
        StreamCodec.of((b, d) -> writeSide(b, d), b -> readSide(b)), RequestTemplatesPacket::side,
        RequestTemplatesPacket::new
    );

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    public static void handle(RequestTemplatesPacket msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            PresentTerminalPart terminal = PartUtil.resolveOpen(ctx.player(), msg.pos, msg.side);
            if (terminal == null) return;
            // This check follows the terminal lookup. If the player's current container is not a
            // PresentTerminalMenu, the request is dropped and no templates are sent.
            if (!(ctx.player().containerMenu instanceof PresentTerminalMenu menu)) return;
            List<ItemStack> templates = new ArrayList<>();
            // stock runs parallel to templates: stock.get(i) is the cached stored amount for
            // templates.get(i), so both lists must be appended together.
            List<Long> stock = new ArrayList<>();
            IGrid grid = terminal.getGrid();
            // With no grid, both lists stay empty and the menu still receives an empty template
            // set.
            if (grid != null) {
                KeyCounter cachedInv = grid.getStorageService().getCachedInventory();
                // The filter accepts every key. Non-item keys are skipped below, so a craftable
                // fluid, for example, adds nothing to either list.
                for (AEKey entry : grid.getCraftingService().getCraftables(k -> true)) {
                    if (entry instanceof AEItemKey itemKey) {
                        templates.add(itemKey.toStack());
                        stock.add(cachedInv.get(itemKey));
                    }
                }
            }
            menu.sendTemplates(templates, stock);
        });
    }

    private static Direction readSide(FriendlyByteBuf b) { return b.readEnum(Direction.class); }
    private static void writeSide(FriendlyByteBuf b, Direction d) { b.writeEnum(d); }
}
