/*
 * Hooks the optional VM addon's planning context so composite control patterns are honoured when
 * the ACO planner is configured. At the start of prepare, it captures the crafting service and one
 * rule per reachable control. At the end of prepare, it builds an AcoCompositeSession from those
 * rules and the context's programs, and indexes the bound patterns by definition. Later, the VM
 * call in plan is routed through the session, and checks are registered with AcoVmAccess.validate
 * that the network, the controls and the source patterns still match what was captured. When no
 * rules were captured, every hook falls back to the addon's own behaviour.
 */
package com.zaldavo.ae2mrp.mixin;

import appeng.api.crafting.IPatternDetails;
import appeng.api.networking.IGrid;
import appeng.api.networking.crafting.ICraftingService;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;

import com.zaldavo.ae2mrp.compat.AcoCompositeSession;
import com.zaldavo.ae2mrp.compat.AcoVmAccess;
import com.zaldavo.ae2mrp.pattern.CompositeServiceAccess;
import com.zaldavo.ae2mrp.pattern.ControlPattern;
import com.zaldavo.ae2mrp.pattern.ControlReachability;
import com.zaldavo.ae2mrp.platform.PlannerConfig;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.Level;

import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(
        targets = "com.ae2vm.addon.nativeengine.NativeVmPlanningContext",
        remap = false
)
public abstract class OptionalAcoContextMixin {
    @Shadow
    @Final
    private IGrid grid;

    @Shadow
    @Final
    private Level level;

    /**
     * Read only after the original prepare has returned.
     */
    @Shadow
    @Final
    private Map<AEKey, List<IPatternDetails>> programsByKey;

    @Shadow
    @Final
    private Map<String, IPatternDetails> bindings;
    /**
     * Captured in prepare; the validation in plan compares the grid's current service against it
     * by identity.
     */
    @Unique
    private ICraftingService ae2mrp$service;
    /**
     * Mixin merges only the last field initialiser of this class into the target's constructor,
     * so these stay null when capture returns early; the later hooks check the rules for null.
     */
    @Unique
    private Map<AEKey, ControlPattern> ae2mrp$controls = Map.of();
    /**
     * A null or empty map leaves every later hook passive; a non-empty map is what switches them
     * on.
     */
    @Unique
    private Map<AEKey, AcoCompositeSession.Rule> ae2mrp$rules = Map.of();
    /**
     * Non-null only when rules were captured and the VM is available; both requiresLiveAccess and
     * the plan redirect key off it.
     */
    @Unique
    private AcoCompositeSession ae2mrp$session;
    /**
     * Maps each bound pattern's definition back to that pattern, so the patterns in the VM's
     * result can be traced to their sources.
     */
    @Unique
    private Map<AEItemKey, IPatternDetails> ae2mrp$originals = Map.of();

    @Inject(
            method = "prepare",
            at = @At("HEAD"),
            require = 1
    )
    private void ae2mrp$capture(
            AEKey root,
            CallbackInfo ci
    ) {
        // Outside ACO mode the fields keep their defaults, so the remaining hooks do nothing.
        if (!PlannerConfig.useAco()) {
            return;
        }

        var server = this.level.getServer();

        // The service and its patterns are read live below, so prepare must start on the server
        // thread. A missing server is treated the same as a wrong thread.
        if (server == null
                || !server.isSameThread()) {
            throw new IllegalStateException(
                    "COMPOSITE_REQUEST_MUST_START_ON_SERVER_THREAD"
            );
        }

        this.ae2mrp$service = this.grid.getCraftingService();

        // Collection is skipped when the service reports no controls. A service without the
        // composite hooks is still scanned.
        if (this.ae2mrp$service instanceof CompositeServiceAccess hooks
                && !hooks.ae2mrp$hasControls()) {
            return;
        }

        this.ae2mrp$controls = ControlReachability.collect(
                this.ae2mrp$service,
                root
        );

        var rules = new LinkedHashMap<AEKey, AcoCompositeSession.Rule>();

        this.ae2mrp$controls.forEach((key, control) -> {
            // An emitter conflict on any reachable key aborts prepare before any rule is stored.
            if (this.ae2mrp$service.canEmitFor(key)) {
                throw new IllegalArgumentException(
                        "COMPOSITE_EMITTER_CONFLICT"
                );
            }

            rules.put(key, AcoCompositeSession.Rule.capture(control));
        });

        // Stored as an unmodifiable copy, so the captured rules stay as they were when prepare
        // began.
        this.ae2mrp$rules = Map.copyOf(rules);
    }

    @Inject(
            method = "prepare",
            at = @At("RETURN"),
            require = 1
    )
    private void ae2mrp$captured(
            AEKey root,
            CallbackInfo ci
    ) {
        // Null or empty rules mean capture bailed out, so no session is made and the addon plans
        // as usual.
        if (this.ae2mrp$rules == null || this.ae2mrp$rules.isEmpty()) {
            return;
        }

        // Fails when the VM is unavailable, rather than planning without the session.
        AcoVmAccess.requireAvailable();

        // Built at RETURN, so the session receives programsByKey as it stands after the original
        // prepare.
        this.ae2mrp$session = new AcoCompositeSession(
                this.ae2mrp$rules,
                this.programsByKey
        );

        var originals = new HashMap<AEItemKey, IPatternDetails>();

        // If two bindings share a definition, the later one in iteration order replaces the
        // earlier.
        this.bindings.values()
                .forEach(
                        pattern -> originals.put(
                                pattern.getDefinition(),
                                pattern
                        )
                );

        this.ae2mrp$originals = Map.copyOf(originals);
    }

    @Inject(
            method = "requiresLiveAccess",
            at = @At("HEAD"),
            cancellable = true,
            require = 1
    )
    private void ae2mrp$finalValidationWindow(
            CallbackInfoReturnable<Boolean> cir
    ) {
        // Overrides the original answer with true whenever a session exists; with no session the
        // original method decides.
        if (this.ae2mrp$session != null) {
            cir.setReturnValue(true);
        }
    }

    @Redirect(
            method = "plan",
            at = @At(
                    value = "INVOKE",
                    target =
                            "Lcom/ae2vm/addon/vm/CraftingVM;" +
                                    "execute(" +
                                    "Lcom/ae2vm/addon/vm/CraftingBytecode;" +
                                    "Lcom/ae2vm/addon/vm/VmSimulationState;" +
                                    "Z" +
                                    ")Lcom/ae2vm/addon/vm/VmCraftingPlan;"
            ),
            require = 1
    )
    private @Coerce Object ae2mrp$execute(
            @Coerce Object vm,
            @Coerce Object code,
            @Coerce Object inventory,
            boolean less
    ) {
        // Without a session, the VM call is made as it would have been, through
        // AcoVmAccess.execute.
        if (this.ae2mrp$session == null) {
            return AcoVmAccess.execute(
                    vm,
                    code,
                    inventory,
                    less
            );
        }

        var result = this.ae2mrp$session.execute(
                vm,
                code,
                inventory,
                less
        );

        // The definitions of every pattern the result uses are collected now, outside the
        // callback, so the checks run against this fixed list.
        var used = AcoVmAccess.times(result)
                .keySet()
                .stream()
                .map(IPatternDetails::getDefinition)
                .toList();

        // The checks are handed to AcoVmAccess.validate along with this context rather than run
        // inline; each one throws IllegalStateException on a mismatch.
        AcoVmAccess.validate(this, () -> {
            // Identity comparison: a different service object means the grid's crafting service
            // has changed since prepare.
            if (this.grid.getCraftingService() != this.ae2mrp$service) {
                throw new IllegalStateException(
                        "COMPOSITE_NETWORK_CHANGED"
                );
            }

            // Every captured control must still be offered for its key; losing any one of them
            // invalidates the plan.
            this.ae2mrp$controls.forEach(
                    (key, control) -> {
                        if (!this.ae2mrp$service
                                .getCraftingFor(key)
                                .contains(control)) {
                            throw new IllegalStateException(
                                    "COMPOSITE_CONFIGURATION_CHANGED"
                            );
                        }
                    }
            );

            for (var identity : used) {
                var source = this.ae2mrp$originals.get(identity);

                // A used definition with no bound original, or one bound to a control, means a
                // control reached the executable plan.
                if (source == null
                        || source instanceof ControlPattern) {
                    throw new IllegalStateException(
                            "COMPOSITE_CONTROL_IN_EXECUTABLE_PLAN"
                    );
                }

                var output = source.getPrimaryOutput().what();

                // The original must still be offered for its primary output: for a pattern
                // producing X, getCraftingFor(X) must still contain it.
                if (!this.ae2mrp$service
                        .getCraftingFor(output)
                        .contains(source)) {
                    throw new IllegalStateException(
                            "SOURCE_PATTERN_REMOVED_DURING_PLANNING"
                    );
                }
            }
        });

        // Logs at debug level how many keys were controlled and how many expansions the session
        // made.
        LoggerFactory
                .getLogger("ae2mrp.planner")
                .debug(
                        "route=ACO_VM controlledKeys={} expansions={}",
                        this.ae2mrp$rules.size(),
                        this.ae2mrp$session.expansions()
                );

        return result;
    }
}
