// Stand-in (stubs/) for Minecraft's CommandSourceStack: a player running a command.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final ServerPlayer player;

    public CommandSourceStack(ServerPlayer player) { this.player = player; }

    public boolean m_6761_(int level) { return player.permissionLevel >= level; }

    public ServerLevel m_81372_() { return (ServerLevel) player.m_9236_(); }

    /**
     * Ignores broadcastToOps; the game then also tells other operators.
     */
    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) { player.m_213846_(message.get()); }

    public void sendFailure(Component message) { player.m_213846_(message); }
}
