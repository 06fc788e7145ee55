// Stand-in for AE2's plan strategy, for the stand-in host (stubs/).
package appeng.api.networking.crafting;

public enum CalculationStrategy {
    /** Plan the whole amount; what cannot be made is reported missing. */
    REPORT_MISSING_ITEMS,
    /** Plan the largest amount that can be made when the whole cannot. */
    CRAFT_LESS
}
