// Stand-in for AE2's slot semantics registry (only the semantics the jobs use), for the stand-in host (stubs/).
package appeng.menu;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SlotSemantics {
    private static final Map<String, SlotSemantic> BY_ID = new ConcurrentHashMap<>();
    public static final SlotSemantic PLAYER_INVENTORY = register("PLAYER_INVENTORY", true);
    public static final SlotSemantic PLAYER_HOTBAR = register("PLAYER_HOTBAR", true);
    public static final SlotSemantic CRAFTING_GRID = register("CRAFTING_GRID", false);
    public static final SlotSemantic CRAFTING_RESULT = register("CRAFTING_RESULT", false);
    public static final SlotSemantic PROCESSING_INPUTS = register("PROCESSING_INPUTS", false);
    public static final SlotSemantic PROCESSING_OUTPUTS = register("PROCESSING_OUTPUTS", false);
    public static final SlotSemantic BLANK_PATTERN = register("BLANK_PATTERN", false);
    public static final SlotSemantic ENCODED_PATTERN = register("ENCODED_PATTERN", false);

    private SlotSemantics() { }

    /**
     * In this stub, playerSide is dropped and a repeated id silently replaces the earlier
     * semantic. AE2 keeps the flag on the semantic and rejects duplicate ids.
     */
    public static SlotSemantic register(String id, boolean playerSide) {
        SlotSemantic semantic = new SlotSemantic(id);
        BY_ID.put(id, semantic);
        return semantic;
    }

    /** Null for an id nobody registered. */
    public static SlotSemantic get(String id) { return BY_ID.get(id); }
}
