// Stand-in for the Aco-VM addon's wide key counter, for the stand-in host (stubs/).
package com.ae2vm.addon.vm;

import java.math.BigInteger;
import java.util.LinkedHashMap;
import java.util.Map;

import appeng.api.stacks.AEKey;
import appeng.api.stacks.KeyCounter;

public final class VmKeyCounter {
    private final Map<AEKey, BigInteger> amounts = new LinkedHashMap<>();

    public BigInteger get(AEKey key) { return amounts.getOrDefault(key, BigInteger.ZERO); }

    public void add(AEKey key, BigInteger amount) {
        BigInteger sum = get(key).add(amount);
        if (sum.signum() == 0) amounts.remove(key);
        else amounts.put(key, sum);
    }

    public void addAll(VmKeyCounter other) { other.amounts.forEach(this::add); }

    public boolean isEmpty() { return amounts.isEmpty(); }

    public KeyCounter toKeyCounter() {
        KeyCounter counter = new KeyCounter();
        amounts.forEach((key, amount) -> counter.add(key, amount.longValueExact()));
        return counter;
    }
}
