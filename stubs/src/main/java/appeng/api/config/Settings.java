// Stand-in for AE2's settings list (only the setting the jobs use), for the stand-in host (stubs/).
package appeng.api.config;

public final class Settings {
    public static final Setting<ShowPatternProviders> TERMINAL_SHOW_PATTERN_PROVIDERS =
            new Setting<>("terminal_show_pattern_providers", ShowPatternProviders.class);

    private Settings() { }
}
