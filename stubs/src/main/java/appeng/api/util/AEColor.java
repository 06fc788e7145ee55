// Stand-in for AE2's colours (only purple, the encoder's tint), for the stand-in host (stubs/).
package appeng.api.util;

public enum AEColor {
    PURPLE(0x5B2A86, 0x8B4FC4, 0xC59BF0);

    private final int[] variants;

    AEColor(int... variants) { this.variants = variants; }

    /** Tint indices 0-2 are the dark, medium and bright shades; any other index is untinted (white). */
    public int getVariantByTintIndex(int tintIndex) {
        return tintIndex >= 0 && tintIndex < variants.length ? variants[tintIndex] : 0xFFFFFF;
    }
}
