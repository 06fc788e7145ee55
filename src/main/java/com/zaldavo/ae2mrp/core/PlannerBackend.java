package com.zaldavo.ae2mrp.core;

/**
 * A set of constants only, with no fields or behavior.
 */
public enum PlannerBackend {
    AE2,
    ACO
}
