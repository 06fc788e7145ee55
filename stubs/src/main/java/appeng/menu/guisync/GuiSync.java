// Stand-in for AE2's synced menu field marker, for the stand-in host (stubs/).
package appeng.menu.guisync;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** A field of a menu that the server copies to the client's menu when it changes; the value is its id. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface GuiSync {
    short value();
}
