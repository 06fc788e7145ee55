// Stand-in for AE2's configuration (the values the jobs read), for the stand-in host (stubs/).
package appeng.core;

public final class AEConfig {
    private static final AEConfig INSTANCE = new AEConfig();

    public static AEConfig instance() { return INSTANCE; }
    /** AE power units a wireless terminal stores. */
    public double getWirelessTerminalBattery() { return 1_600_000; }
}
