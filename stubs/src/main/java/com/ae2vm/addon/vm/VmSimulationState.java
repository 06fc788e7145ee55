// Stand-in for the Aco-VM addon's storage snapshot a plan starts from, for the stand-in host (stubs/).
package com.ae2vm.addon.vm;

public record VmSimulationState(VmKeyCounter stock) { }
