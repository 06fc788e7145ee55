/*
 * Bends three steps of the optional VM's instruction execution through AcoCompositeSession,
 * applied only when that class exists. In attempt and materializeDirect, a flag passed when a
 * VmCraftingPlan is built is replaced by the session's answer. In craft, the original is skipped
 * for nodes that the session expands itself. In request, the code sees a single choice wherever
 * the session controls the list.
 */
package com.zaldavo.ae2mrp.mixin;

import com.zaldavo.ae2mrp.compat.AcoCompositeSession;

import java.math.BigInteger;
import java.util.List;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.Slice;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(
        targets = "com.ae2vm.addon.vm.VmInstructionExecution",
        remap = false
)
public abstract class OptionalAcoExecutionMixin {
    /**
     * Index 3 is the second of the constructor's two booleans, after VmStack, BigInteger and the
     * first boolean. The session receives the original value and returns what is actually passed.
     */
    @ModifyArg(
            method = {
                    "attempt",
                    "materializeDirect"
            },
            at = @At(
                    value = "INVOKE",
                    target =
                            "Lcom/ae2vm/addon/vm/VmCraftingPlan;<init>(" +
                                    "Lcom/ae2vm/addon/vm/VmStack;" +
                                    "Ljava/math/BigInteger;ZZ" +
                                    "Lcom/ae2vm/addon/vm/VmKeyCounter;" +
                                    "Lcom/ae2vm/addon/vm/VmKeyCounter;" +
                                    "Lcom/ae2vm/addon/vm/VmKeyCounter;" +
                                    "Ljava/util/Map;" +
                                    ")V"
            ),
            index = 3,
            require = 1
    )
    private boolean ae2mrp$retainedPaths(boolean original) {
        return AcoCompositeSession.multiplePaths(this, original);
    }

    @Inject(
            method = "craft",
            at = @At("HEAD"),
            cancellable = true,
            require = 1
    )
    private void ae2mrp$distribute(
            @Coerce Object node,
            BigInteger demand,
            @Coerce Object state,
            List<?> choices,
            CallbackInfoReturnable<BigInteger> cir
    ) {
        // When the session expands the node itself, craft returns zero without running; otherwise
        // the original craft proceeds.
        if (AcoCompositeSession.expand(
                this,
                node,
                demand,
                state
        )) {
            cir.setReturnValue(BigInteger.ZERO);
        }
    }

    /**
     * The slice starts at the processes() call, so every List.size() call from there onward in
     * request is redirected, and none before it. A controlled list reports size 1, so three
     * processes under control count as one choice.
     */
    @Redirect(
            method = "request",
            at = @At(
                    value = "INVOKE",
                    target = "Ljava/util/List;size()I"
            ),
            slice = @Slice(
                    from = @At(
                            value = "INVOKE",
                            target =
                                    "Lcom/ae2vm/addon/vm/" +
                                            "VmInstructionExecution$Node;" +
                                            "processes()Ljava/util/List;"
                    )
            ),
            require = 1
    )
    private int ae2mrp$onePolicy(List<?> choices) {
        return AcoCompositeSession.controlledChoices(choices) ? 1 : choices.size();
    }
}
