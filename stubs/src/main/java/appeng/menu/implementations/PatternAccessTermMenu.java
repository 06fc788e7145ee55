// Stand-in for AE2's pattern access terminal menu: lists the grid's pattern providers and their patterns for the client, for the stand-in host (stubs/).
package appeng.menu.implementations;

import appeng.api.config.Settings;
import appeng.api.networking.IGridNode;
import appeng.api.storage.IPatternAccessTermMenuHost;
import appeng.helpers.patternprovider.PatternContainer;
import appeng.menu.AEBaseMenu;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;

public abstract class PatternAccessTermMenu extends AEBaseMenu {
    /** One listed provider: copies of its pattern slots (empty ones too). */
    public record ProviderRow(List<ItemStack> patterns) { }

    /** On the client: the rows the server sent last, for the screen's pattern slots. */
    public List<ProviderRow> providers = List.of();
    private final IPatternAccessTermMenuHost host;

    /** The player inventory is never bound here: the menus built on this one bring their own. */
    protected PatternAccessTermMenu(MenuType<?> type, int id, Inventory playerInventory, IPatternAccessTermMenuHost host, boolean bindPlayerInventory) {
        super(type, id, playerInventory, host);
        this.host = host;
    }

    @Override
    public void sendAllDataToRemote() {
        sendProviders();
        super.sendAllDataToRemote();
    }

    @Override
    public void broadcastChanges() {
        sendProviders();
        super.broadcastChanges();
    }

    private void sendProviders() {
        if (!isClientSide() && getRemote() instanceof PatternAccessTermMenu remote) remote.providers = listProviders();
    }

    /** The providers on the host's grid that its TERMINAL_SHOW_PATTERN_PROVIDERS setting lets through. */
    private List<ProviderRow> listProviders() {
        IGridNode node = host.getGridNode();
        if (node == null || node.getGrid() == null) return List.of();
        var show = host.getConfigManager().getSetting(Settings.TERMINAL_SHOW_PATTERN_PROVIDERS);
        List<ProviderRow> rows = new ArrayList<>();
        for (IGridNode member : node.getGrid().getNodes()) {
            if (!(member.getOwner() instanceof PatternContainer provider)) continue;
            Container inventory = provider.getTerminalPatternInventory();
            List<ItemStack> patterns = new ArrayList<>();
            for (int i = 0; i < inventory.getContainerSize(); i++) patterns.add(inventory.getItem(i).copy());
            boolean shown = switch (show) {
                case VISIBLE -> provider.isVisibleInTerminal();
            };
            if (shown) rows.add(new ProviderRow(List.copyOf(patterns)));
        }
        return List.copyOf(rows);
    }
}
