// Stand-in for AE2's AbstractDisplayPart.
package appeng.parts.reporting;

import appeng.api.networking.IGridNodeListener;
import appeng.api.parts.IPartItem;
import appeng.api.parts.IPartModel;
import appeng.parts.AEBasePart;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

public abstract class AbstractDisplayPart extends AEBasePart {
    protected static final ResourceLocation MODEL_BASE = ResourceLocation.fromNamespaceAndPath("ae2", "part/display_base");
    protected static final ResourceLocation MODEL_STATUS_OFF = ResourceLocation.fromNamespaceAndPath("ae2", "part/display_status_off");
    protected static final ResourceLocation MODEL_STATUS_ON = ResourceLocation.fromNamespaceAndPath("ae2", "part/display_status_on");
    protected static final ResourceLocation MODEL_STATUS_HAS_CHANNEL = ResourceLocation.fromNamespaceAndPath("ae2", "part/display_status_has_channel");

    /** The client's copy of whether the node has power and a channel, as the server last sent it. */
    private boolean clientActive;

    /**
     * requireChannel is ignored here; AE2 makes the node need a channel when it is set.
     */
    public AbstractDisplayPart(IPartItem<?> partItem, boolean requireChannel) {
        super(partItem);
    }

    @Override
    protected void onMainNodeStateChanged(IGridNodeListener.State reason) {
        getHost().markForUpdate();
    }

    @Override
    public void writeToStream(RegistryFriendlyByteBuf data) {
        data.writeByte(isActive() ? 1 : 0);
    }

    @Override
    public void readFromStream(RegistryFriendlyByteBuf data) {
        clientActive = data.readByte() != 0;
    }

    private boolean isActive() {
        return isClientSide() ? clientActive : getGridNode() != null && getGridNode().isActive();
    }

    /** The stand-in grid gives every node a channel while it is powered, so a part is off or has a channel. */
    protected IPartModel selectModel(IPartModel off, IPartModel on, IPartModel hasChannel) {
        return isActive() ? hasChannel : off;
    }
}
