// Stand-in for AE2's action source (who acts: a player, a machine), for the stand-in host (stubs/).
package appeng.api.networking.security;

import java.util.Optional;

import net.minecraft.world.entity.player.Player;

public interface IActionSource {
    Optional<IActionHost> machine();

    static IActionSource ofPlayer(Player player, IActionHost host) { return source(player, host); }
    static IActionSource ofMachine(IActionHost host) { return source(null, host); }

    private static IActionSource source(Player player, IActionHost host) {
        return new IActionSource() {
            @Override public Optional<IActionHost> machine() { return Optional.ofNullable(host); }
        };
    }
}
