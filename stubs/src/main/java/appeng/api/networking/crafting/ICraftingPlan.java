// Stand-in for AE2's ICraftingPlan.
package appeng.api.networking.crafting;

import appeng.api.stacks.AEKey;
import appeng.api.stacks.KeyCounter;

import java.util.Map;

public interface ICraftingPlan {
    long bytes();

    KeyCounter missingItems();

    Map<AEKey, Long> patternTimes();
}
