// Stand-in for FML's automatic event subscriber marker, for the stand-in host (stubs/).
package net.neoforged.fml.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import net.neoforged.api.distmarker.Dist;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EventBusSubscriber {
    String modid();
    Bus bus();
    /** Sides to register on; the stand-in host runs both sides, so it registers every one. */
    Dist[] value();

    enum Bus { MOD }
}
