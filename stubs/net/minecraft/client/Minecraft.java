// Stand-in (stubs/) for Minecraft's client: its player, level, camera, sounds, window and chat.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.sounds.SoundManager;

public class Minecraft {
    private static Minecraft instance;

    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public final GameRenderer f_91063_ = new GameRenderer();
    public final LightTexture lightTexture = new LightTexture();
    private final SoundManager soundManager = new SoundManager();
    /**
     * A fixed 427 by 240 size, where the game's follows the real window and GUI scale.
     */
    private final Window window = new Window(427, 240);
    public final List<String> chat = new ArrayList<>();

    public Minecraft() { instance = this; }

    public static Minecraft m_91087_() { return instance; }

    public SoundManager m_91106_() { return soundManager; }

    public Window m_91268_() { return window; }
}
