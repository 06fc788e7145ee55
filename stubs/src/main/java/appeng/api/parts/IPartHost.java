// Stand-in for AE2's part host (a cable bus), for the stand-in host (stubs/).
package appeng.api.parts;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

public interface IPartHost {
    IPart getPart(Direction side);
    void markForSave();
    /** The part under a point of the world (a click). */
    SelectedPart selectPartWorld(Vec3 pos);
}
