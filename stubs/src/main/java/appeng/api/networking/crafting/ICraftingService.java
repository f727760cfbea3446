// Stand-in for AE2's ICraftingService.
package appeng.api.networking.crafting;

import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEKey;

import com.google.common.collect.ImmutableSet;

import java.util.Set;
import java.util.concurrent.Future;
import java.util.function.Predicate;

import net.minecraft.world.level.Level;

public interface ICraftingService {
    Set<AEKey> getCraftables(Predicate<AEKey> filter);

    ImmutableSet<ICraftingCPU> getCpus();

    Future<ICraftingPlan> beginCraftingCalculation(Level level, ICraftingSimulationRequester requester,
            AEKey what, long amount, CalculationStrategy strategy);

    ICraftingSubmitResult submitJob(ICraftingPlan plan, ICraftingRequester requester, ICraftingCPU target,
            boolean prioritizePower, IActionSource source);
}
