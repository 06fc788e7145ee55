/*
 * Feeds global crafting providers, which belong to no grid node, into the same control-owner
 * tracking that node providers use.
 */
package com.zaldavo.ae2mrp.mixin;

import appeng.api.networking.crafting.ICraftingProvider;
import appeng.me.service.CraftingService;

import com.zaldavo.ae2mrp.pattern.CompositeServiceAccess;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = CraftingService.class, remap = false)
public abstract class GlobalControlProviderMixin {
    /**
     * One hook covers both adding and refreshing. The provider is passed as its own owner, so the
     * identity set holds it alongside grid nodes and the control flag reflects its current
     * patterns.
     */
    @Inject(
            method = {
                    "addGlobalCraftingProvider",
                    "refreshGlobalCraftingProvider"
            },
            at = @At("RETURN"),
            require = 1
    )
    private void ae2mrp$globalChanged(
            ICraftingProvider provider,
            CallbackInfo ci
    ) {
        ((CompositeServiceAccess) this)
                .ae2mrp$updateProvider(provider, provider);
    }

    /**
     * A null provider removes the entry keyed by this provider.
     */
    @Inject(
            method = "removeGlobalCraftingProvider",
            at = @At("RETURN"),
            require = 1
    )
    private void ae2mrp$globalRemoved(
            ICraftingProvider provider,
            CallbackInfo ci
    ) {
        ((CompositeServiceAccess) this)
                .ae2mrp$updateProvider(provider, null);
    }
}
