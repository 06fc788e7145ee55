// Stand-in for AE2's named enum setting, for the stand-in host (stubs/).
package appeng.api.config;

public record Setting<T extends Enum<T>>(String name, Class<T> enumClass) {
}
