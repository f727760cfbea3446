/*
 * Declares every network payload of the mod and gives the client one-line senders for the
 * server-bound ones. register runs on the payload registration event and binds each packet's type
 * and stream codec to that packet's static handle method. Seven payloads go to the server: add,
 * edit, remove and craft package, request templates, request packages, and thread settings. Three
 * come back to the client: template, package and shortage sync. Every server-bound packet names
 * its terminal by block position plus the side the terminal sits on.
 */
package org.renlebex.ae2pr.networking;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.renlebex.ae2pr.AE2PresentRequester;
import org.renlebex.ae2pr.networking.packets.AddPackagePacket;
import org.renlebex.ae2pr.networking.packets.CraftPackagePacket;
import org.renlebex.ae2pr.networking.packets.EditPackagePacket;
import org.renlebex.ae2pr.networking.packets.RemovePackagePacket;
import org.renlebex.ae2pr.networking.packets.RequestPackagesPacket;
import org.renlebex.ae2pr.networking.packets.RequestTemplatesPacket;
import org.renlebex.ae2pr.networking.packets.SetThreadSettingsPacket;
import org.renlebex.ae2pr.networking.packets.SyncPackagesPacket;
import org.renlebex.ae2pr.networking.packets.SyncShortagePacket;
import org.renlebex.ae2pr.networking.packets.SyncTemplatesPacket;
import org.renlebex.ae2pr.present.PresentPackage;

public class PacketHandler {

    public static void register(RegisterPayloadHandlersEvent event) {
        // Client and server must register matching versions for these payloads to be accepted.
        // Raising this value when any codec changes keeps builds that encode differently from
        // connecting.
        final PayloadRegistrar registrar = event.registrar(AE2PresentRequester.MODID).versioned("6");

        // Server-bound payloads. Each handler gets the decoded packet together with a context that
        // exposes the sending player.
        registrar.playToServer(
                AddPackagePacket.TYPE,
                AddPackagePacket.STREAM_CODEC,
                (packet, context) -> AddPackagePacket.handle(packet, context)
        );
        registrar.playToServer(
                EditPackagePacket.TYPE,
                EditPackagePacket.STREAM_CODEC,
                (packet, context) -> EditPackagePacket.handle(packet, context)
        );
        registrar.playToServer(
                RequestTemplatesPacket.TYPE,
                RequestTemplatesPacket.STREAM_CODEC,
                (packet, context) -> RequestTemplatesPacket.handle(packet, context)
        );
        registrar.playToServer(
                RequestPackagesPacket.TYPE,
                RequestPackagesPacket.STREAM_CODEC,
                (packet, context) -> RequestPackagesPacket.handle(packet, context)
        );
        registrar.playToServer(
                RemovePackagePacket.TYPE,
                RemovePackagePacket.STREAM_CODEC,
                (packet, context) -> RemovePackagePacket.handle(packet, context)
        );
        registrar.playToServer(
                CraftPackagePacket.TYPE,
                CraftPackagePacket.STREAM_CODEC,
                (packet, context) -> CraftPackagePacket.handle(packet, context)
        );
        registrar.playToServer(
                SetThreadSettingsPacket.TYPE,
                SetThreadSettingsPacket.STREAM_CODEC,
                (packet, context) -> SetThreadSettingsPacket.handle(packet, context)
        );

        // Client-bound payloads. Server code sends these directly; the senders below cover only
        // the server-bound direction.
        registrar.playToClient(
                SyncTemplatesPacket.TYPE,
                SyncTemplatesPacket.STREAM_CODEC,
                (packet, context) -> SyncTemplatesPacket.handle(packet, context)
        );
        registrar.playToClient(
                SyncPackagesPacket.TYPE,
                SyncPackagesPacket.STREAM_CODEC,
                (packet, context) -> SyncPackagesPacket.handle(packet, context)
        );
        registrar.playToClient(
                SyncShortagePacket.TYPE,
                SyncShortagePacket.STREAM_CODEC,
                (packet, context) -> SyncShortagePacket.handle(packet, context)
        );
    }

    // -------------------------------------------------------------------------
    // Convenience senders (client to server)
    // -------------------------------------------------------------------------

    public static void sendAddPackage(BlockPos terminalPos, Direction terminalFace,
                                      PresentPackage pkg) {
        // Every sender here uses sendToServer, which goes over the client's connection, so these
        // are called on the client only.
        PacketDistributor.sendToServer(new AddPackagePacket(terminalPos, terminalFace, pkg));
    }

    /**
     * Sends the complete updated package rather than only the fields that changed.
     */
    public static void sendEditPackage(BlockPos terminalPos, Direction terminalFace,
                                        int packageIndex, PresentPackage updated) {
        // packageIndex picks the package to replace; if it is out of range, the server handler
        // decides what to do.
        PacketDistributor.sendToServer(new EditPackagePacket(terminalPos, terminalFace, packageIndex, updated));
    }

    public static void sendRequestTemplates(BlockPos terminalPos, Direction terminalFace) {
        PacketDistributor.sendToServer(new RequestTemplatesPacket(terminalPos, terminalFace));
    }

    /**
     * Like the template request, this carries nothing but the terminal's location.
     */
    public static void sendRequestPackages(BlockPos terminalPos, Direction terminalFace) {
        PacketDistributor.sendToServer(new RequestPackagesPacket(terminalPos, terminalFace));
    }

    public static void sendRemovePackage(BlockPos terminalPos, Direction terminalFace, int packageIndex) {
        // packageIndex is a position in the server's package list, so it can point elsewhere
        // once that list changes before the packet arrives.
        PacketDistributor.sendToServer(new RemovePackagePacket(terminalPos, terminalFace, packageIndex));
    }

    /**
     * Only numbers travel here. For example, packageIndex 2 with amount 5 sends just 2 and 5 and
     * no package data, so the server resolves index 2 against its own list.
     */
    public static void sendCraftPackage(BlockPos terminalPos, Direction terminalFace,
                                         int packageIndex, int amount) {
        PacketDistributor.sendToServer(new CraftPackagePacket(terminalPos, terminalFace, packageIndex, amount));
    }

    public static void sendSetThreadSettings(BlockPos terminalPos, Direction terminalFace,
                                              int threadMode, int threadAmount) {
        // threadMode and threadAmount are sent as plain ints; the server applies and checks
        // them.
        PacketDistributor.sendToServer(new SetThreadSettingsPacket(terminalPos, terminalFace, threadMode, threadAmount));
    }
}
