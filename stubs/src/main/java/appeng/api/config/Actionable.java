// Stand-in for AE2's simulate-or-do flag, for the stand-in host (stubs/).
package appeng.api.config;

public enum Actionable { MODULATE }
