// Stand-in for AE2's pattern access terminal screen (the listed providers' patterns, search, scrolling), for the stand-in host (stubs/).
package appeng.client.gui.me.patternaccess;

import appeng.api.crafting.IPatternDetails;
import appeng.api.crafting.PatternDetailsHelper;
import appeng.client.gui.AEBaseScreen;
import appeng.client.gui.style.ScreenStyle;
import appeng.client.gui.widgets.AETextField;
import appeng.menu.implementations.PatternAccessTermMenu;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class PatternAccessTermScreen<C extends PatternAccessTermMenu> extends AEBaseScreen<C> {
    private final AETextField searchField;
    /**
     * Fixed at two rows in this stub, unlike AE2, which fits as many rows as the screen height
     * allows.
     */
    private int visibleRows = 2;
    private int scroll;
    private final List<PatternSlot> patternSlots = new ArrayList<>();

    public PatternAccessTermScreen(C menu, Inventory inventory, Component title, ScreenStyle style) {
        super(menu, inventory, title, style);
        imageWidth = 195;
        searchField = widgets.add("search", new AETextField(null, 0, 0, 90, 12));
        searchField.setResponder(text -> resetScrollbar());
    }

    /** Rows of up to nine slots: each provider's pattern slots, of the providers holding a pattern whose output matches the search. */
    private List<List<ItemStack>> rows() {
        String search = searchField.getValue().toLowerCase(Locale.ROOT);
        List<List<ItemStack>> rows = new ArrayList<>();
        for (var provider : menu.providers) {
            List<ItemStack> patterns = provider.patterns();
            if (!search.isEmpty() && patterns.stream().noneMatch(p -> matches(p, search))) continue;
            for (int i = 0; i < patterns.size(); i += 9) rows.add(patterns.subList(i, Math.min(i + 9, patterns.size())));
        }
        return rows;
    }

    private boolean matches(ItemStack pattern, String search) {
        IPatternDetails details = PatternDetailsHelper.decodePattern(pattern, minecraft.level);
        return details != null && details.getPrimaryOutput().what().getDisplayName().getString().toLowerCase(Locale.ROOT).contains(search);
    }

    private void resetScrollbar() {
        scroll = 0;
        layoutRows();
    }

    /** Pattern slots for the visible rows, under the 17 px header. */
    private void layoutRows() {
        List<List<ItemStack>> rows = rows();
        scroll = Math.max(0, Math.min(scroll, rows.size() - visibleRows));
        patternSlots.clear();
        for (int r = 0; r < visibleRows && scroll + r < rows.size(); r++) {
            List<ItemStack> row = rows.get(scroll + r);
            for (int c = 0; c < row.size(); c++) patternSlots.add(new PatternSlot(row.get(c), 8 + c * 18, 18 + r * 18));
        }
    }

    @Override public void updateBeforeRender() { layoutRows(); }

    @Override public boolean mouseScrolled(double x, double y, double horizontal, double vertical) {
        if (vertical == 0) return super.mouseScrolled(x, y, horizontal, vertical);
        scroll -= (int) Math.signum(vertical);
        layoutRows();
        return true;
    }

    @Override protected Slot findSlot(double x, double y) {
        for (PatternSlot slot : patternSlots) if (hits(slot, x, y)) return slot;
        return super.findSlot(x, y);
    }
}
