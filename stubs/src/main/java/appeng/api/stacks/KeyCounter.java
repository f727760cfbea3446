// Stand-in for AE2's KeyCounter.
package appeng.api.stacks;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class KeyCounter {
    private final Map<AEKey, Long> amounts = new LinkedHashMap<>();

    public void add(AEKey key, long amount) {
        long total = get(key) + amount;
        // Zero totals are dropped at once; AE2's KeyCounter keeps them until removeZeros.
        if (total == 0) amounts.remove(key);
        else amounts.put(key, total);
    }

    public void remove(AEKey key, long amount) { add(key, -amount); }
    public long get(AEKey key) { return amounts.getOrDefault(key, 0L); }
    public Set<AEKey> keySet() { return amounts.keySet(); }
    public boolean isEmpty() { return amounts.isEmpty(); }
    @Override public String toString() { return amounts.toString(); }
}
