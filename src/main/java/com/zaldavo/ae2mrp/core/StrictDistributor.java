/*
 * Checks a set of weighted routes and splits a non-negative request among them by percentage. It
 * then rounds each route's share up to whole operations of that route's fixed output size.
 * distribute always runs validate before any arithmetic. The result reports per-route targets,
 * operation counts and produced amounts, so the total produced can exceed the request.
 */
package com.zaldavo.ae2mrp.core;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

public final class StrictDistributor {
    public static final int MAX_ROUTES = 8;

    private StrictDistributor() {
    }

    public record Route(String identity, int weight, boolean enabled, BigInteger outputPerOperation) {
        public Route {
            Objects.requireNonNull(identity);
            Objects.requireNonNull(outputPerOperation);
            // Weights are percentages from 0 to 100; requiring a positive output per operation
            // keeps the division in distribute defined.
            if (identity.isBlank() || weight < 0 || weight > 100 || outputPerOperation.signum() <= 0) {
                throw new IllegalArgumentException("INVALID_ROUTE");
            }
        }
    }

    public record Allocation(int index, BigInteger target, BigInteger operations, BigInteger produced) {
    }

    public record Result(List<Allocation> allocations, BigInteger requested, BigInteger produced) {
        public Result {
            allocations = List.copyOf(allocations);
        }

        public BigInteger excess() {
            return produced.subtract(requested);
        }
    }

    /**
     * Identities must be unique across all routes, disabled ones included. Only enabled routes
     * count toward the two-positive-weight rule and toward the total of exactly 100.
     */
    public static void validate(List<Route> routes) {
        if (routes.size() < 2 || routes.size() > MAX_ROUTES) {
            throw new IllegalArgumentException("ROUTE_COUNT");
        }
        HashSet<String> identities = new HashSet<>();
        int total = 0;
        int positive = 0;
        for (Route route : routes) {
            if (!identities.add(route.identity())) {
                throw new IllegalArgumentException("DUPLICATE_PATTERN");
            }
            if (route.enabled()) {
                total += route.weight();
                if (route.weight() > 0) {
                    positive++;
                }
            }
        }
        if (positive < 2) {
            throw new IllegalArgumentException("POSITIVE_ROUTE_COUNT");
        }
        if (total != 100) {
            throw new IllegalArgumentException("WEIGHT_TOTAL");
        }
    }

    public static Result distribute(BigInteger requested, List<Route> routes) {
        validate(routes);
        if (requested.signum() < 0) {
            throw new IllegalArgumentException("NEGATIVE_REQUEST");
        }

        BigInteger hundred = BigInteger.valueOf(100);
        BigInteger[] targets = new BigInteger[routes.size()];
        BigInteger[] remainders = new BigInteger[routes.size()];
        List<Integer> order = new ArrayList<>();
        BigInteger assigned = BigInteger.ZERO;

        for (int index = 0; index < routes.size(); index++) {
            Route route = routes.get(index);
            // Disabled routes count as weight zero, so they get a zero target and never join the
            // rounding order.
            BigInteger[] qr = requested
                .multiply(BigInteger.valueOf(route.enabled() ? route.weight() : 0))
                .divideAndRemainder(hundred);
            targets[index] = qr[0];
            remainders[index] = qr[1];
            assigned = assigned.add(qr[0]);
            if (route.enabled() && route.weight() > 0) {
                order.add(index);
            }
        }

        // Larger remainders come first and ties go to the lower index. For 10 requested with
        // weights 33, 33 and 34, the floors 3, 3, 3 leave remainders 30, 30, 40. The one leftover
        // unit then makes the targets 3, 3, 4.
        order.sort(
            Comparator.<Integer, BigInteger>comparing(index -> remainders[index])
                .reversed()
                .thenComparingInt(Integer::intValue)
        );
        // The leftover equals the remainders' sum over 100, fewer than the routes in order, so
        // every index exists.
        int extra = requested.subtract(assigned).intValueExact();
        for (int i = 0; i < extra; i++) {
            targets[order.get(i)] = targets[order.get(i)].add(BigInteger.ONE);
        }

        List<Allocation> allocations = new ArrayList<>();
        BigInteger produced = BigInteger.ZERO;
        for (int index = 0; index < routes.size(); index++) {
            BigInteger unit = routes.get(index).outputPerOperation();
            BigInteger[] qr = targets[index].divideAndRemainder(unit);
            // Operations round up: a target of 10 at 4 per operation needs 3 operations producing
            // 12, which adds 2 to excess().
            BigInteger operations = qr[0].add(qr[1].signum() == 0 ? BigInteger.ZERO : BigInteger.ONE);
            BigInteger output = operations.multiply(unit);
            allocations.add(new Allocation(index, targets[index], operations, output));
            produced = produced.add(output);
        }
        return new Result(allocations, requested, produced);
    }
}
