/*
 * Validates and freezes a composite made of two or more source pattern stacks that share one
 * primary output key. Each stack becomes decoded details and a weighted distribution route. The
 * constructor decodes each stack at count one and rejects unsupported, duplicate or
 * output-mismatched patterns with an IllegalArgumentException whose message is a short code. It
 * then runs StrictDistributor.validate over the routes and stores immutable lists. The mode is
 * checked for null before any other validation. patternCopies hands out fresh ItemStack copies on
 * each call.
 */
package com.zaldavo.ae2mrp.pattern;

import appeng.api.crafting.IPatternDetails;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.GenericStack;
import appeng.crafting.pattern.AEProcessingPattern;

import com.zaldavo.ae2mrp.core.DistributionMode;
import com.zaldavo.ae2mrp.core.StrictDistributor;
import com.zaldavo.ae2mrp.platform.Platform;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class CompositeDefinition {
    public static final int SCHEMA = 1;
    private final List<ItemStack> patterns;
    private final List<IPatternDetails> details;
    private final List<StrictDistributor.Route> routes;
    private final AEKey output;
    private final long revision;
    private final DistributionMode mode;

    /**
     * Identity key for one input slot. Record equality compares the alternative stacks in order,
     * then the multiplier.
     */
    private record InputIdentity(List<GenericStack> alternatives, long multiplier) {
    }

    /**
     * Two decoded patterns with equal class, inputs, outputs and definition key count as
     * duplicates. nativeDefinition is null for processing patterns, so only their content decides
     * equality.
     */
    private record RecipeIdentity(Class<?> kind, List<InputIdentity> inputs, List<GenericStack> outputs, AEKey nativeDefinition) {
    }

    /**
     * Uses STRICT as the distribution mode.
     */
    public CompositeDefinition(List<ItemStack> patterns, List<Integer> weights, List<Boolean> enabled, long revision, Level level) {
        this(patterns, weights, enabled, DistributionMode.STRICT, revision, level);
    }

    public CompositeDefinition(List<ItemStack> patterns, List<Integer> weights, List<Boolean> enabled, DistributionMode mode, long revision, Level level) {
        this.mode = Objects.requireNonNull(mode);
        // The route count must lie between 2 and StrictDistributor.MAX_ROUTES, the three lists
        // must match in length, and revision must be non-negative. Every one of these failures
        // reports ROUTE_COUNT.
        if (patterns.size() < 2 || patterns.size() > StrictDistributor.MAX_ROUTES || patterns.size() != weights.size() || patterns.size() != enabled.size()
                || revision < 0) {
            throw new IllegalArgumentException("ROUTE_COUNT");
        }
        var stored = new ArrayList<ItemStack>();
        var decoded = new ArrayList<IPatternDetails>();
        var routes = new ArrayList<StrictDistributor.Route>();
        AEKey output = null;
        var identities = new HashSet<Object>();
        for (int index = 0; index < patterns.size(); index++) {
            // Each pattern is decoded and stored at count one, so the size of the supplied stack
            // never affects identity or the stored sample.
            var sample = patterns.get(index).copyWithCount(1);
            var details = Platform.decodeSource(sample, level);
            if (!Platform.isSupportedSource(details)) {
                throw new IllegalArgumentException("SOURCE_PATTERN_UNSUPPORTED");
            }
            var inputs = new ArrayList<InputIdentity>();
            for (var input : details.getInputs()) {
                inputs.add(new InputIdentity(List.of(input.getPossibleInputs()), input.getMultiplier()));
            }
            // Processing patterns are compared by content only; other kinds also by their definition item
            var identity = new RecipeIdentity(details.getClass(), List.copyOf(inputs), Platform.outputs(details),
                    details.getClass() == AEProcessingPattern.class ? null : details.getDefinition());
            // HashSet.add returns false when an equal identity is already present. For example,
            // the same processing pattern placed in slots 0 and 2 is rejected at slot 2.
            if (!identities.add(identity)) {
                throw new IllegalArgumentException("DUPLICATE_PATTERN");
            }
            var primary = details.getPrimaryOutput();
            // The first pattern fixes the output key. Each later pattern must match it by key
            // only, so primary amounts may differ between routes.
            if (output != null && !output.equals(primary.what())) {
                throw new IllegalArgumentException("OUTPUT_MISMATCH");
            }
            output = primary.what();
            stored.add(sample);
            decoded.add(details);
            // Route names are the slot indices as strings, such as "0" and "1". Each route carries
            // its slot's weight, its enabled flag and its primary output amount as a BigInteger.
            routes.add(new StrictDistributor.Route(Integer.toString(index), weights.get(index), enabled.get(index), BigInteger.valueOf(primary.amount())));
        }
        // Route checks run only after every pattern has decoded. Decode, duplicate and output
        // errors therefore surface before anything validate rejects.
        StrictDistributor.validate(routes);
        this.patterns = List.copyOf(stored);
        this.details = List.copyOf(decoded);
        this.routes = List.copyOf(routes);
        this.output = output;
        this.revision = revision;
    }

    /**
     * Copies each stored sample so that caller edits never reach the stored list.
     */
    public List<ItemStack> patternCopies() {
        return patterns.stream().map(ItemStack::copy).toList();
    }

    public List<IPatternDetails> details() {
        return details;
    }

    public List<StrictDistributor.Route> routes() {
        return routes;
    }

    public AEKey output() {
        return output;
    }

    public long revision() {
        return revision;
    }

    public DistributionMode mode() {
        return mode;
    }
}
