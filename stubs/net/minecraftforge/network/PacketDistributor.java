// Stand-in (stubs/) for Forge's PacketDistributor: ALL players of the server, or one PLAYER.
package net.minecraftforge.network;

import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;

import standin.Host;

public class PacketDistributor<T> {
    /**
     * Copies the players when noArg runs; Forge's target finds them at send time.
     */
    public static final PacketDistributor<Void> ALL = new PacketDistributor<>(v -> List.copyOf(Host.current.server.players));
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(List::of);

    private final Function<T, List<ServerPlayer>> players;

    private PacketDistributor(Function<T, List<ServerPlayer>> players) { this.players = players; }

    public PacketTarget noArg() { return new PacketTarget(players.apply(null)); }

    public PacketTarget with(Supplier<T> target) { return new PacketTarget(players.apply(target.get())); }

    public record PacketTarget(List<ServerPlayer> players) {}
}
