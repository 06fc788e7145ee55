// Stand-in for AE2's key-to-amount counter, for the stand-in host (stubs/).
package appeng.api.stacks;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class KeyCounter implements Iterable<Map.Entry<AEKey, Long>> {
    private final Map<AEKey, Long> amounts = new LinkedHashMap<>();

    public long get(AEKey key) { return amounts.getOrDefault(key, 0L); }
    public void add(AEKey key, long amount) { set(key, get(key) + amount); }
    public void remove(AEKey key, long amount) { add(key, -amount); }
    /**
     * Setting an amount of zero drops the key in this stub, while AE2's counter keeps zero entries
     * until removeZeros is called.
     */
    public void set(AEKey key, long amount) { if (amount == 0) amounts.remove(key); else amounts.put(key, amount); }
    public void addAll(KeyCounter other) { other.amounts.forEach(this::add); }
    @Override public Iterator<Map.Entry<AEKey, Long>> iterator() { return amounts.entrySet().iterator(); }
    @Override public String toString() { return amounts.toString(); }
}
