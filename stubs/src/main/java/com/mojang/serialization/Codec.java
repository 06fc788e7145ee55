// Stand-in for DataFixerUpper's codec, for the stand-in host (stubs/).
package com.mojang.serialization;

import java.util.function.Function;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;

/** Encodes values to NBT tags and decodes them back. */
public interface Codec<A> {
    Codec<Long> LONG = of(LongTag::new, tag -> ((LongTag) tag).value());

    <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value);
    <T> DataResult<A> parse(DynamicOps<T> ops, T input);

    default <B> Codec<B> xmap(Function<A, B> to, Function<B, A> from) {
        return of(b -> encodeStart(NbtOps.INSTANCE, from.apply(b)).getOrThrow(),
            tag -> to.apply(parse(NbtOps.INSTANCE, tag).getOrThrow()));
    }

    /** A codec over NBT functions; a function that throws or a decode that gives null is an error. */
    static <A> Codec<A> of(Function<A, Tag> encode, Function<Tag, A> decode) {
        return new Codec<>() {
            @Override public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) {
                try {
                    return DataResult.success(ops.fromTag(encode.apply(value)));
                } catch (RuntimeException e) {
                    return DataResult.error("Cannot encode " + value + ": " + e);
                }
            }

            @Override public <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
                try {
                    A value = decode.apply(ops.toTag(input));
                    return value == null ? DataResult.error("Cannot decode " + input) : DataResult.success(value);
                } catch (RuntimeException e) {
                    return DataResult.error("Cannot decode " + input + ": " + e);
                }
            }
        };
    }
}
