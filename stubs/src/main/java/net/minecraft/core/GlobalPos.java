// Stand-in for Minecraft's dimension-qualified position, for the stand-in host (stubs/).
package net.minecraft.core;

import com.mojang.serialization.Codec;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public record GlobalPos(ResourceKey<Level> dimension, BlockPos pos) {
    public static final Codec<GlobalPos> CODEC = Codec.of(global -> {
        CompoundTag tag = new CompoundTag();
        tag.putString("dimension", global.dimension().location().toString());
        tag.putIntArray("pos", new int[] {global.pos().getX(), global.pos().getY(), global.pos().getZ()});
        return tag;
    }, tag -> {
        CompoundTag compound = (CompoundTag) tag;
        int[] pos = compound.getIntArray("pos");
        // Bad input throws here, and a non-compound tag fails the cast, while Minecraft's codec
        // returns an error result instead.
        if (!compound.contains("dimension", 8) || pos.length != 3) throw new IllegalArgumentException("Not a global position: " + tag);
        return new GlobalPos(ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(compound.getString("dimension"))),
            new BlockPos(pos[0], pos[1], pos[2]));
    });

    public static GlobalPos of(ResourceKey<Level> dimension, BlockPos pos) { return new GlobalPos(dimension, pos); }
}
