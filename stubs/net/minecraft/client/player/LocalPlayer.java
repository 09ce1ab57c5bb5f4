// Stand-in (stubs/) for Minecraft's LocalPlayer: the client's copy of its player.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class LocalPlayer extends Player {
    public LocalPlayer(Level level, String name) { super(level, name); }

    /** displayClientMessage: shown in chat, or above the hotbar when actionBar. */
    public void m_5661_(Component message, boolean actionBar) {
        // Action-bar text goes to chat here, prefixed.
        Minecraft.m_91087_().chat.add((actionBar ? "[action bar] " : "") + message.getString());
    }
}
