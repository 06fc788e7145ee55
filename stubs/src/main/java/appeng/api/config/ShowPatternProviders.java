// Stand-in for AE2's pattern-access filter: which providers the terminal lists, for the stand-in host (stubs/).
package appeng.api.config;

public enum ShowPatternProviders {
    /** Providers that ask to be shown in terminals. */
    VISIBLE
}
