// Stand-in for NeoForge's PacketDistributor: payloads cross between the client and the integrated
// server through their registered codecs, and their handlers run with that side's player.
package net.neoforged.neoforge.network;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class PacketDistributor {

    private record Context(Player player, Consumer<Runnable> queue) implements IPayloadContext {
        @Override public void enqueueWork(Runnable task) { queue.accept(task); }
    }

    public static void sendToServer(CustomPacketPayload payload) {
        Minecraft mc = Minecraft.getInstance();
        ServerPlayer player = mc.getSingleplayerServer().getPlayerList().getPlayer(mc.player.getUUID());
        deliver(payload, PayloadRegistrar.Direction.TO_SERVER, player, mc.getSingleplayerServer()::execute);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        Minecraft mc = Minecraft.getInstance();
        // Any player other than the local client's own player gets nothing here, while NeoForge
        // sends the payload to that player's connection.
        if (!mc.player.getUUID().equals(player.getUUID())) return;
        deliver(payload, PayloadRegistrar.Direction.TO_CLIENT, mc.player, mc::execute);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(
            CustomPacketPayload payload, PayloadRegistrar.Direction direction, Player receiver, Consumer<Runnable> queue) {
        var registration = (PayloadRegistrar.Registration<T>) PayloadRegistrar.registered().get(payload.type().id());
        if (registration == null || registration.direction() != direction) {
            throw new IllegalStateException("Disconnected: payload " + payload.type().id() + " is not registered " + direction);
        }
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(receiver.level().registryAccess());
        registration.codec().encode(buf, (T) payload);
        // The payload is encoded, decoded and handled at once, inside the send call, while
        // NeoForge delivers it over a connection.
        registration.handler().handle(registration.codec().decode(buf), new Context(receiver, queue));
    }
}
