package com.zaldavo.ae2mrp.core;

/**
 * The planner that composite requests go through, chosen by the plannerBackend setting.
 */
public enum PlannerBackend {
    AE2,
    ACO
}
