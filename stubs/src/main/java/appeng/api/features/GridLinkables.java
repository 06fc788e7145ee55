// Stand-in for AE2's registry of items that can be linked to a network, for the stand-in host (stubs/).
package appeng.api.features;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;

public final class GridLinkables {
    private static final Map<Item, IGridLinkableHandler> HANDLERS = new IdentityHashMap<>();

    private GridLinkables() { }

    public static void register(ItemLike item, IGridLinkableHandler handler) { HANDLERS.put(item.asItem(), handler); }
    /** Null for an item nobody registered. */
    public static IGridLinkableHandler get(ItemLike item) { return HANDLERS.get(item.asItem()); }
}
