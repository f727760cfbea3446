// Stand-in for AE2's AbstractDisplayPart.
package appeng.parts.reporting;

import appeng.api.parts.IPartItem;
import appeng.api.parts.IPartModel;
import appeng.parts.AEBasePart;

import net.minecraft.resources.ResourceLocation;

public abstract class AbstractDisplayPart extends AEBasePart {
    protected static final ResourceLocation MODEL_BASE = ResourceLocation.fromNamespaceAndPath("ae2", "part/display_base");
    protected static final ResourceLocation MODEL_STATUS_OFF = ResourceLocation.fromNamespaceAndPath("ae2", "part/display_status_off");
    protected static final ResourceLocation MODEL_STATUS_ON = ResourceLocation.fromNamespaceAndPath("ae2", "part/display_status_on");
    protected static final ResourceLocation MODEL_STATUS_HAS_CHANNEL = ResourceLocation.fromNamespaceAndPath("ae2", "part/display_status_has_channel");

    public AbstractDisplayPart(IPartItem<?> partItem, boolean requireChannel) {
        super(partItem);
    }

    /** The stand-in grid is powered and gives every node a channel, so a node in a grid has one. */
    protected IPartModel selectModel(IPartModel off, IPartModel on, IPartModel hasChannel) {
        return getMainNode().getGrid() == null ? off : hasChannel;
    }
}
