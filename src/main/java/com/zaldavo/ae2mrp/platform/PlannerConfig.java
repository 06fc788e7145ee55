/*
 * Builds a NeoForge config spec with one enum setting that picks the planner backend, AE2 by
 * default; useAco reads the current value on every call.
 */
package com.zaldavo.ae2mrp.platform;

import com.zaldavo.ae2mrp.core.PlannerBackend;

import net.neoforged.neoforge.common.ModConfigSpec;

/** User-visible planner backend configuration. */
public final class PlannerConfig {
  public static final ModConfigSpec SPEC;
  public static final ModConfigSpec.EnumValue<PlannerBackend> BACKEND;
  static {
    ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
    // The comment text is written above the setting in the generated config file.
    BACKEND = builder.comment("Composite planning backend. ACO requires its supported native VM.")
        .defineEnum("plannerBackend", PlannerBackend.AE2);
    SPEC = builder.build();
  }
  private PlannerConfig() { }
  public static boolean useAco() { return BACKEND.get() == PlannerBackend.ACO; }
}
