/*
 * An AE2 pattern-encoding terminal part that also carries a composite editor and a registration
 * terminal, both built with callbacks to this part's level and to a save-marking hook. Interacting
 * with the part, or returning from a sub-menu, opens an EncoderMenu wired to both objects. The ten
 * editor slots and the TerminalLogic.REGISTRATION_SLOTS registered slots are saved under a
 * "CompositeEditor" compound, loaded back from it, dropped as copies, and cleared together.
 */
package com.zaldavo.ae2mrp.platform;

import appeng.api.config.Settings;
import appeng.api.config.ShowPatternProviders;
import appeng.api.parts.IPartItem;
import appeng.api.util.IConfigManagerBuilder;
import appeng.menu.ISubMenu;
import appeng.parts.encoding.PatternEncodingTerminalPart;

import com.zaldavo.ae2mrp.encoder.EncoderMenu;
import com.zaldavo.ae2mrp.encoder.EncoderState;
import com.zaldavo.ae2mrp.encoder.TerminalLogic;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** AE2 part host for the composite encoder terminal. */
public final class EncoderPart extends PatternEncodingTerminalPart implements EncoderHost {
  /**
   * Both objects get changed() as their change callback, so every edit marks the host for saving
   * once the part is attached.
   */
  private final EncoderState editor = new EncoderState(this::getLevel, this::changed);
  /**
   * Field initializers run after super(item) returns, so getMainNode() already returns the node
   * the parent class set up.
   */
  private final TerminalLogic terminal = new TerminalLogic(this::getLevel, this::changed, getMainNode());
  public EncoderPart(IPartItem<?> item) { super(item); }
  /**
   * Keeps the parent's settings and adds the pattern-provider visibility setting with VISIBLE as
   * its default.
   */
  @Override protected void registerSettings(IConfigManagerBuilder builder) { super.registerSettings(builder); builder.registerSetting(Settings.TERMINAL_SHOW_PATTERN_PROVIDERS, ShowPatternProviders.VISIBLE); }
  /**
   * Before the part has a host there is nothing to save, so the change is not recorded.
   */
  private void changed() { if (getHost() != null) getHost().markForSave(); }
  /**
   * Returns null while no block entity exists instead of asking the parent, so callers must handle
   * a null level.
   */
  @Override public Level getLevel() { return getBlockEntity() == null ? null : super.getLevel(); }
  @Override public Level hostLevel() { return getLevel(); }
  @Override public EncoderState editor() { return editor; }
  @Override public TerminalLogic terminal() { return terminal; }
  @Override public BlockPos position() { return getBlockEntity().getBlockPos(); }
  @Override public int partSide() { return getSide().ordinal(); }
  /**
   * A part that was replaced on the same side reports false through the final identity check, even
   * though its host and chunk are still present.
   */
  @Override public boolean present() { return getHost() != null && getLevel() != null && getLevel().hasChunkAt(position()) && !getBlockEntity().isRemoved() && getHost().getPart(getSide()) == this; }
  /**
   * The terminal is refreshed before the parent joins the part to the grid.
   */
  @Override public void addToWorld() { terminal.refresh(); super.addToWorld(); }
  public MenuType<?> getMenuType(Player player) { return Platform.menu(); }
  private void open(Player player) {
    // Only the server opens the menu; the factory runs each time a menu is built, so readDraft
    // reloads the editor draft on every opening.
    if (!player.level().isClientSide) player.openMenu(new SimpleMenuProvider((id, inv, owner) -> { editor.readDraft(); return new EncoderMenu(id, inv, editor, ContainerLevelAccess.create(getLevel(), position()), terminal, this); }, getName()));
  }
  public boolean onUseWithoutItem(Player player, Vec3 pos) { open(player); return true; }
  /**
   * Leaving a sub-menu reopens the composite menu instead of the parent's default one.
   */
  public void returnToMainMenu(Player player, ISubMenu menu) { open(player); }
  /**
   * The slot counts must match writeToNBT and readFromNBT; copies are added so drops do
   * not share stacks with the inventories.
   */
  @Override public void addAdditionalDrops(List<ItemStack> drops, boolean wrenched) { super.addAdditionalDrops(drops, wrenched); for (int i = 0; i < 10; i++) if (!editor.physical(i).isEmpty()) drops.add(editor.physical(i).copy()); for (int i = 0; i < TerminalLogic.REGISTRATION_SLOTS; i++) if (!terminal.registered.getItem(i).isEmpty()) drops.add(terminal.registered.getItem(i).copy()); }
  /**
   * Clears both inventories together with the parent's content.
   */
  @Override public void clearContent() { super.clearContent(); editor.clearContent(); terminal.registered.clearContent(); }
  /**
   * Only non-empty slots are written, each tagged with its index; items in slots 0 and 3 give two
   * entries, Slot 0 and Slot 3.
   */
  @Override public void writeToNBT(CompoundTag data, HolderLookup.Provider registries) {
    super.writeToNBT(data, registries);
    CompoundTag tag = new CompoundTag();
    ListTag items = new ListTag();
    for (int i = 0; i < 10; i++) if (!editor.physical(i).isEmpty()) { CompoundTag entry = new CompoundTag(); entry.putInt("Slot", i); entry.put("Item", editor.physical(i).save(registries)); items.add(entry); }
    tag.put("Items", items);
    ListTag registered = new ListTag();
    for (int i = 0; i < TerminalLogic.REGISTRATION_SLOTS; i++) if (!terminal.registered.getItem(i).isEmpty()) { CompoundTag entry = new CompoundTag(); entry.putInt("Slot", i); entry.put("Item", terminal.registered.getItem(i).save(registries)); registered.add(entry); }
    // Weights and enabled flags are stored as int arrays, and the mode by its enum name.
    tag.put("Registered", registered); tag.putIntArray("Weights", editor.savedWeights()); tag.putIntArray("Enabled", editor.savedEnabled()); tag.putString("DistributionMode", editor.mode().name()); data.put("CompositeEditor", tag);
  }
  @Override public void readFromNBT(CompoundTag data, HolderLookup.Provider registries) {
    // Without CompositeEditor the current contents stay; otherwise both inventories are cleared so
    // slots absent from the save end up empty.
    super.readFromNBT(data, registries); if (!data.contains("CompositeEditor", Tag.TAG_COMPOUND)) return; CompoundTag tag = data.getCompound("CompositeEditor"); editor.clearContent(); terminal.registered.clearContent(); var items = tag.getList("Items", Tag.TAG_COMPOUND);
    // Entries with an index outside 0..9 are skipped without error.
    for (int i = 0; i < items.size(); i++) { CompoundTag entry = items.getCompound(i); int slot = entry.getInt("Slot"); if (slot >= 0 && slot < 10) editor.setItem(slot, ItemStack.parseOptional(registries, entry.getCompound("Item"))); }
    var registered = tag.getList("Registered", Tag.TAG_COMPOUND); for (int i = 0; i < registered.size(); i++) { CompoundTag entry = registered.getCompound(i); int slot = entry.getInt("Slot"); if (slot >= 0 && slot < TerminalLogic.REGISTRATION_SLOTS) terminal.registered.setItem(slot, ItemStack.parseOptional(registries, entry.getCompound("Item"))); }
    // Route settings and the mode are restored after the items have been loaded.
    editor.restoreSettings(tag.getIntArray("Weights"), tag.getIntArray("Enabled")); editor.restoreMode(tag.getString("DistributionMode"));
  }
}
