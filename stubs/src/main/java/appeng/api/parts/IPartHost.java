// Stand-in for AE2's IPartHost.
package appeng.api.parts;

import net.minecraft.core.Direction;

public interface IPartHost {
    IPart getPart(Direction side);

    void markForSave();

    void markForUpdate();
}
