/*
 * Gathers mod registry lookups, AE2 pattern decoding, terminal lookup by position and side, and
 * composite definition serialization. write stores a composite definition in the CONFIGURATION
 * component as a schema version, mode, revision, primary output and one entry per route, each
 * holding a pattern copy, its identity key, weight and enabled flag. read reverses this and throws
 * IllegalArgumentException with a short code when any check fails, and control wraps a read
 * definition in a ControlPattern whose output is one unit of the primary output.
 */
package com.zaldavo.ae2mrp.platform;

import appeng.api.crafting.IPatternDetails;
import appeng.api.crafting.PatternDetailsHelper;
import appeng.api.parts.PartHelper;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.GenericStack;

import com.zaldavo.ae2mrp.MrpMod;
import com.zaldavo.ae2mrp.core.DistributionMode;
import com.zaldavo.ae2mrp.core.StrictDistributor;
import com.zaldavo.ae2mrp.encoder.EncoderMenu;
import com.zaldavo.ae2mrp.pattern.CompositeDefinition;
import com.zaldavo.ae2mrp.pattern.ControlPattern;
import com.zaldavo.ae2mrp.pattern.SourcePatternRules;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

/** NeoForge/AE2 service boundary. */
public final class Platform {
  /**
   * Keys are serialized with the level's registry access, so a level must be supplied.
   */
  public static CompoundTag keyTag(AEKey key, Level level) {
    return key.toTagGeneric(level.registryAccess());
  }
  public static AEKey readKey(CompoundTag tag, Level level) {
    return AEKey.fromTagGeneric(level.registryAccess(), tag);
  }
  private Platform() { }
  public static Item blank() { return MrpMod.BLANK.get(); }
  public static Item encoded() { return MrpMod.ENCODED.get(); }
  public static Block block() { return MrpMod.ENCODER.get(); }
  public static Item terminalItem() { return MrpMod.ENCODER_ITEM.get(); }
  /**
   * Returns an immutable copy of the pattern's outputs.
   */
  public static List<GenericStack> outputs(IPatternDetails pattern) { return List.copyOf(pattern.getOutputs()); }
  public static EncoderHost terminalAt(Level level, BlockPos pos, int side) {
    // Side -1 means the block entity at the position is the host itself; 0 to 5 pick a part side
    // via Direction.from3DDataValue, and any other value gives null.
    if (side == -1) return level.getBlockEntity(pos) instanceof EncoderHost host ? host : null;
    if (side < 0 || side > 5) return null;
    return PartHelper.getPart(level, pos, Direction.from3DDataValue(side)) instanceof EncoderHost host
        ? host : null;
  }
  public static MenuType<EncoderMenu> menu() { return MrpMod.MENU.get(); }
  public static IPatternDetails decodeSource(ItemStack stack, Level level) {
    // Encoded composite items and empty stacks are never decoded as sources, so composites cannot
    // be nested.
    if (stack.is(encoded()) || stack.isEmpty()) return null;
    return PatternDetailsHelper.decodePattern(stack, level);
  }
  public static boolean isSupportedSource(IPatternDetails pattern) { return SourcePatternRules.supported(pattern); }
  public static void write(ItemStack result, CompositeDefinition definition, Level level) {
    CompoundTag tag = new CompoundTag();
    // read() accepts only this schemaVersion.
    tag.putInt("schemaVersion", CompositeDefinition.SCHEMA);
    tag.putString("distributionMode", definition.mode().name());
    tag.putLong("configurationRevision", definition.revision());
    tag.put("primaryOutput", definition.output().toTagGeneric(level.registryAccess()));
    ListTag routes = new ListTag();
    List<ItemStack> copies = definition.patternCopies();
    // Assumes patternCopies, details and routes are parallel lists of equal size, matched by
    // index.
    for (int i = 0; i < copies.size(); i++) {
      CompoundTag route = new CompoundTag();
      route.put("pattern", copies.get(i).save(level.registryAccess()));
      route.put("patternIdentity", definition.details().get(i).getDefinition()
          .toTagGeneric(level.registryAccess()));
      route.putInt("weight", definition.routes().get(i).weight());
      route.putBoolean("enabled", definition.routes().get(i).enabled());
      routes.add(route);
    }
    tag.put("patterns", routes);
    // Replaces any configuration component already on the result stack.
    result.set(MrpMod.CONFIGURATION.get(), tag);
  }
  public static CompositeDefinition read(ItemStack stack, Level level) {
    // Only encoded composite items that carry a configuration are accepted.
    if (!stack.is(encoded()) || !stack.has(MrpMod.CONFIGURATION.get()))
      throw new IllegalArgumentException("INVALID_DATA");
    CompoundTag tag = stack.get(MrpMod.CONFIGURATION.get());
    // A missing revision is rejected.
    if (tag.getInt("schemaVersion") != CompositeDefinition.SCHEMA || !tag.contains("configurationRevision", Tag.TAG_LONG))
      throw new IllegalArgumentException("INVALID_DATA");
    DistributionMode mode = DistributionMode.parse(tag.getString("distributionMode"));
    ListTag entries = tag.getList("patterns", Tag.TAG_COMPOUND);
    // Between 2 and MAX_ROUTES routes, inclusive; a single route gives ROUTE_COUNT.
    if (entries.size() < 2 || entries.size() > StrictDistributor.MAX_ROUTES) throw new IllegalArgumentException("ROUTE_COUNT");
    List<ItemStack> patterns = new ArrayList<>(); List<Integer> weights = new ArrayList<>();
    List<Boolean> enabled = new ArrayList<>();
    for (int i = 0; i < entries.size(); i++) {
      CompoundTag route = entries.getCompound(i);
      // Booleans are stored as byte tags.
      if (!route.contains("weight", Tag.TAG_INT) || !route.contains("enabled", Tag.TAG_BYTE))
        throw new IllegalArgumentException("INVALID_DATA");
      patterns.add(ItemStack.parseOptional(level.registryAccess(), route.getCompound("pattern")));
      // getBoolean treats any non-zero byte as true.
      weights.add(route.getInt("weight")); enabled.add(route.getBoolean("enabled"));
      // Reject entries whose stored identity does not match the redecoded pattern.
      IPatternDetails details = Platform.decodeSource(patterns.get(i), level);
      if (details == null || !details.getDefinition().equals(AEKey.fromTagGeneric(
          level.registryAccess(), route.getCompound("patternIdentity")))) {
        throw new IllegalArgumentException("INVALID_DATA");
      }
    }
    // The definition computes its own output from the decoded patterns, and that output must equal
    // the stored primary output.
    CompositeDefinition definition = new CompositeDefinition(
        patterns, weights, enabled, mode, tag.getLong("configurationRevision"), level);
    if (!definition.output().equals(AEKey.fromTagGeneric(
        level.registryAccess(), tag.getCompound("primaryOutput"))))
      throw new IllegalArgumentException("OUTPUT_MISMATCH");
    return definition;
  }
  public static ControlPattern control(ItemStack stack, Level level) {
    CompositeDefinition definition = read(stack, level);
    List<GenericStack> outputs = List.of(new GenericStack(definition.output(), 1));
    // The key is built from the encoded stack itself, and the single-entry output list is created
    // once and shared by every call.
    return new ControlPattern(AEItemKey.of(stack), definition) {
      @Override public List<GenericStack> getOutputs() { return outputs; }
    };
  }
}
