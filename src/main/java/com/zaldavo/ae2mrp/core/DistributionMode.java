/*
 * Names the two distribution modes and parses one from its exact constant name.
 */
package com.zaldavo.ae2mrp.core;

public enum DistributionMode {
    STRICT,
    ADAPTIVE;

    public static DistributionMode parse(String name) {
        for (DistributionMode mode : values()) {
            if (mode.name().equals(name)) {
                return mode;
            }
        }
        // Unknown, differently cased or null names all end here.
        throw new IllegalArgumentException("INVALID_DATA");
    }
}
