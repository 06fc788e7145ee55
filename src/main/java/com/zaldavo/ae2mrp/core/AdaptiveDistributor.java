/*
 * Splits a requested amount over weighted routes in two phases. It first offers each route its
 * fixed share from StrictDistributor. It then keeps re-splitting whatever was refused among the
 * routes that have accepted every offer so far, in proportion to their weights. The caller's
 * Allocator decides how much of each offer a route takes, and any exception it throws passes
 * straight out. The result holds the total accepted per route, in route order, plus the amount no
 * route would take.
 */
package com.zaldavo.ae2mrp.core;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public final class AdaptiveDistributor {
    private AdaptiveDistributor() {
    }

    @FunctionalInterface
    public interface Allocator<E extends Exception> {
        /**
         * Returns how much of target the route at routeIndex accepts; it must lie between zero and
         * target inclusive, or distribute fails.
         */
        BigInteger allocate(int routeIndex, BigInteger target) throws E;
    }

    /**
     * missing is requested minus everything accepted; it is never negative, since no acceptance
     * exceeds its offer and the first-phase offers sum to requested.
     */
    public record Result(List<BigInteger> allocated, BigInteger missing) {
        public Result {
            allocated = List.copyOf(allocated);
        }
    }

    public static <E extends Exception> Result distribute(
        BigInteger requested,
        List<StrictDistributor.Route> routes,
        Allocator<E> allocator
    ) throws E {
        // Validates the routes and rejects a negative request before any allocator call; it yields
        // one allocation per route in index order, with zero targets for disabled or zero-weight
        // routes.
        StrictDistributor.Result preferred = StrictDistributor.distribute(requested, routes);
        BigInteger[] assigned = new BigInteger[routes.size()];
        Arrays.fill(assigned, BigInteger.ZERO);
        boolean[] available = new boolean[routes.size()];
        BigInteger remaining = requested;

        for (StrictDistributor.Allocation allocation : preferred.allocations()) {
            int index = allocation.index();
            // Only a route that takes its full share here is offered the shortfall below.
            BigInteger accepted = allocate(allocator, index, allocation.target());
            available[index] = routes.get(index).enabled() && routes.get(index).weight() > 0
                && accepted.compareTo(allocation.target()) == 0;
            assigned[index] = accepted;
            remaining = remaining.subtract(accepted);
        }

        // Each pass either places all of remaining, because the shares sum to it, or drops at
        // least one route that fell short, so the loop ends.
        while (remaining.signum() > 0) {
            BigInteger[] shares = shares(remaining, routes, available);
            // With no route left to offer to, the rest is reported as missing.
            if (shares == null) {
                break;
            }
            for (int index = 0; index < shares.length; index++) {
                if (shares[index].signum() == 0) {
                    continue;
                }
                BigInteger accepted = allocate(allocator, index, shares[index]);
                assigned[index] = assigned[index].add(accepted);
                remaining = remaining.subtract(accepted);
                // A route that takes less than offered is not asked again in later passes.
                if (accepted.compareTo(shares[index]) < 0) {
                    available[index] = false;
                }
            }
        }
        return new Result(List.of(assigned), remaining);
    }

    private static <E extends Exception> BigInteger allocate(
        Allocator<E> allocator,
        int index,
        BigInteger target
    ) throws E {
        // A zero offer skips the allocator and counts as fully accepted.
        if (target.signum() == 0) {
            return BigInteger.ZERO;
        }
        BigInteger accepted = allocator.allocate(index, target);
        if (accepted == null || accepted.signum() < 0 || accepted.compareTo(target) > 0) {
            throw new IllegalStateException("ADAPTIVE_ALLOCATION_OUT_OF_RANGE");
        }
        return accepted;
    }

    private static BigInteger[] shares(
        BigInteger amount,
        List<StrictDistributor.Route> routes,
        boolean[] available
    ) {
        int weightTotal = 0;
        for (int index = 0; index < routes.size(); index++) {
            if (available[index]) {
                weightTotal += routes.get(index).weight();
            }
        }
        if (weightTotal == 0) {
            return null;
        }

        BigInteger denominator = BigInteger.valueOf(weightTotal);
        BigInteger[] result = new BigInteger[routes.size()];
        BigInteger[] remainder = new BigInteger[routes.size()];
        List<Integer> order = new ArrayList<>();
        BigInteger assigned = BigInteger.ZERO;
        for (int index = 0; index < routes.size(); index++) {
            BigInteger[] qr = amount
                .multiply(BigInteger.valueOf(available[index] ? routes.get(index).weight() : 0))
                .divideAndRemainder(denominator);
            result[index] = qr[0];
            remainder[index] = qr[1];
            assigned = assigned.add(qr[0]);
            if (available[index]) {
                order.add(index);
            }
        }
        // This is the same largest-remainder rule as StrictDistributor, applied over the available
        // weights. For 7 left and weights 30 and 20, the floors 4 and 2 leave remainders 10 and
        // 40. The single extra unit therefore goes to the second route, giving 4 and 3.
        order.sort(
            Comparator.<Integer, BigInteger>comparing(index -> remainder[index])
                .reversed()
                .thenComparingInt(Integer::intValue)
        );
        int extra = amount.subtract(assigned).intValueExact();
        for (int index = 0; index < extra; index++) {
            result[order.get(index)] = result[order.get(index)].add(BigInteger.ONE);
        }
        return result;
    }
}
