// Stand-in for the Aco-VM addon's wide stack, for the stand-in host (stubs/).
package com.ae2vm.addon.vm;

import java.math.BigInteger;

import appeng.api.stacks.AEKey;

public record VmStack(AEKey what, BigInteger amount) { }
