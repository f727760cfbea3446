// Stand-in for AE2's ClientboundPacket.
package appeng.core.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public interface ClientboundPacket extends CustomPacketPayload {
}
