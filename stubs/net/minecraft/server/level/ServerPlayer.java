// Stand-in (stubs/) for Minecraft's ServerPlayer: permission level, and the client it is connected to.
package net.minecraft.server.level;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixins;

public class ServerPlayer extends Player {
    public int permissionLevel;
    public LocalPlayer client;

    public ServerPlayer(ServerLevel level, String name, int permissionLevel) {
        super(level, name);
        this.permissionLevel = permissionLevel;
    }

    /** sendSystemMessage: shown in the connected client's chat. */
    public void m_213846_(Component message) {
        if (Mixins.head(this, "m_213846_", message)) return;
        if (client != null) Minecraft.m_91087_().chat.add(message.getString());
    }
}
