/*
 * Checks how many crafting CPUs a present-craft manager claims under each thread mode and amount.
 * Each case builds its own world, so claims never carry over between cases.
 */
package org.renlebex.ae2pr.present;

import static org.junit.jupiter.api.Assertions.assertEquals;

import example.ExampleWorld;

import org.junit.jupiter.api.Test;
import org.renlebex.ae2pr.present.PresentCraftManager.ThreadMode;

class CpuLimitTest {

    /** How many of three CPUs the manager may claim at once with these settings. */
    private static int claimable(ThreadMode mode, int amount) throws Exception {
        ExampleWorld world = new ExampleWorld(3);
        PresentCraftManager manager = world.terminal().getCraftManager();
        manager.setThreadSettings(mode, amount);
        int claimed = 0;
        while (manager.tryClaimCpu(world.grid) != null) claimed++;
        return claimed;
    }

    @Test
    void autoTakesAllFreeLeavesTheAmountAndClaimTakesTheAmountAtMostAll() throws Exception {
        // With three CPUs: AUTO takes all 3 and ignores the amount. LEAVE_FREE 1 leaves one and
        // takes 2, while LEAVE_FREE 5 cannot leave five and takes 0. OCCUPY 1 takes 1, and OCCUPY
        // 5 is cut to the 3 there are.
        assertEquals(3, claimable(ThreadMode.AUTO, 1));
        assertEquals(2, claimable(ThreadMode.LEAVE_FREE, 1));
        assertEquals(0, claimable(ThreadMode.LEAVE_FREE, 5));
        assertEquals(1, claimable(ThreadMode.OCCUPY, 1));
        assertEquals(3, claimable(ThreadMode.OCCUPY, 5));
    }
}
