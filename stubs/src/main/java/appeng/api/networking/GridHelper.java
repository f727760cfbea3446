// Stand-in for AE2's GridHelper.
package appeng.api.networking;

import appeng.me.ManagedGridNode;

public class GridHelper {
    public static <T> IManagedGridNode createManagedNode(T owner, IGridNodeListener<? super T> listener) {
        return new ManagedGridNode(owner, listener);
    }
}
