// Stand-in for Minecraft's text field (typing at the end, filter, max length, responder), for the stand-in host (stubs/).
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import java.util.function.Predicate;
import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private static final int KEY_BACKSPACE = 259;
    private String value = "";
    private int maxLength = 32;
    private Predicate<String> filter = s -> true;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public String getValue() { return value; }
    public void setFilter(Predicate<String> filter) { this.filter = filter; }
    public void setResponder(Consumer<String> responder) { this.responder = responder; }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) change(value.substring(0, maxLength));
    }

    /** Text the filter refuses is dropped; the rest is cut to the max length and reported. */
    public void setValue(String text) {
        if (filter.test(text)) change(text.length() > maxLength ? text.substring(0, maxLength) : text);
    }

    private void change(String text) {
        value = text;
        if (responder != null) responder.accept(text);
    }

    /**
     * Unlike Minecraft's text field, this one has no cursor or selection, so each character is
     * appended at the end. It also makes no check for characters that are not allowed in chat.
     */
    @Override public boolean charTyped(char c, int modifiers) {
        if (!visible || !isFocused()) return false;
        if (value.length() < maxLength) setValue(value + c);
        return true;
    }

    @Override public boolean keyPressed(int key, int scanCode, int modifiers) {
        if (!visible || !isFocused() || key != KEY_BACKSPACE) return false;
        if (!value.isEmpty()) setValue(value.substring(0, value.length() - 1));
        return true;
    }
}
