// Stand-in for AE2's pattern encoding modes, for the stand-in host (stubs/).
package appeng.parts.encoding;

public enum EncodingMode {
    CRAFTING, PROCESSING, SMITHING_TABLE, STONECUTTING
}
