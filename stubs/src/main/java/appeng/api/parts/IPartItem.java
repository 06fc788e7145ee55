// Stand-in for AE2's part item (the item that places a part), for the stand-in host (stubs/).
package appeng.api.parts;

import net.minecraft.world.level.ItemLike;

public interface IPartItem<T extends IPart> extends ItemLike {
    T createPart();
}
