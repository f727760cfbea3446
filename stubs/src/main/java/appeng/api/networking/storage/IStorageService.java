// Stand-in for AE2's IStorageService.
package appeng.api.networking.storage;

import appeng.api.stacks.KeyCounter;
import appeng.api.storage.MEStorage;

public interface IStorageService {
    KeyCounter getCachedInventory();

    MEStorage getInventory();
}
