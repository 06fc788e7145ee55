// Stand-in for AE2's part item: used on a cable bus, it places its part on the clicked face, for the stand-in host (stubs/).
package appeng.items.parts;

import appeng.api.parts.IPart;
import appeng.api.parts.IPartItem;
import appeng.api.parts.PartHelper;
import appeng.blockentity.networking.CableBusBlockEntity;

import java.util.function.Function;

import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;

public class PartItem<T extends IPart> extends Item implements IPartItem<T> {
    private final Function<IPartItem<T>, T> factory;

    public PartItem(Item.Properties properties, Class<T> partClass, Function<IPartItem<T>, T> factory) {
        super(properties);
        this.factory = factory;
    }

    @Override public T createPart() { return factory.apply(this); }

    /** Only a cable bus takes parts here (no bus is placed on other blocks); one part a face. */
    @Override
    public InteractionResult useOn(UseOnContext context) {
        if (!(PartHelper.getPartHost(context.getLevel(), context.getClickedPos()) instanceof CableBusBlockEntity bus)) return InteractionResult.PASS;
        Direction side = CableBusBlockEntity.sideAt(bus.getBlockPos(), context.getClickLocation());
        if (bus.getPart(side) != null) return InteractionResult.FAIL;
        if (!context.getLevel().isClientSide) {
            bus.addPart(side, createPart());
            context.getItemInHand().shrink(1);
        }
        return InteractionResult.sidedSuccess(context.getLevel().isClientSide);
    }
}
