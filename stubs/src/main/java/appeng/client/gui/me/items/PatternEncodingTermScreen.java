// Stand-in for AE2's pattern encoding terminal screen (mode tabs, per-mode panels, encode button), for the stand-in host (stubs/).
package appeng.client.gui.me.items;

import appeng.client.gui.AEBaseScreen;
import appeng.client.gui.style.ScreenStyle;
import appeng.client.gui.widgets.TabButton;
import appeng.menu.me.items.PatternEncodingTermMenu;
import appeng.parts.encoding.EncodingMode;
import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class PatternEncodingTermScreen<C extends PatternEncodingTermMenu> extends AEBaseScreen<C> {
    private final Map<EncodingMode, EncodingModePanel> modePanels = new EnumMap<>(EncodingMode.class);
    private final Map<EncodingMode, TabButton> modeTabButtons = new EnumMap<>(EncodingMode.class);

    public PatternEncodingTermScreen(C menu, Inventory inventory, Component title, ScreenStyle style) {
        super(menu, inventory, title, style);
        for (EncodingMode mode : EncodingMode.values()) {
            String name = mode.name().toLowerCase(Locale.ROOT);
            modeTabButtons.put(mode, widgets.add("modeTabButton_" + name,
                    new TabButton(Component.translatable("gui.ae2.encoding_mode." + name), b -> menu.setMode(mode))));
            AbstractWidget[] own = switch (mode) {
                case CRAFTING -> new AbstractWidget[] {
                    button("craftingSubstitutions", b -> menu.setSubstitute(!menu.substitute)),
                    button("craftingFluidSubstitutions", b -> menu.setSubstituteFluids(!menu.substituteFluids)) };
                case PROCESSING -> new AbstractWidget[] { button("processingCycleOutput", b -> menu.cycleProcessingOutput()) };
                default -> new AbstractWidget[0];
            };
            // The panels are never shown or hidden in this stub, so every mode's buttons stay
            // visible; AE2's screen shows only the current mode's panel before each render.
            EncodingModePanel panel = new EncodingModePanel(own);
            modePanels.put(mode, panel);
            widgets.add("modePanel_" + name, panel);
        }
        button("encodePattern", b -> menu.encode());
    }

    private Button button(String id, Button.OnPress onPress) {
        return widgets.add(id, new Button(0, 0, 16, 16, Component.translatable("gui.ae2." + id), onPress));
    }
}
