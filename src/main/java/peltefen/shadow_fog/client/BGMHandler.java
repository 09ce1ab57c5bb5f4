/*
 * Starts and stops a looping music track on the client so that it follows whether the shadow sun
 * is active. At the end of each client tick, onClientTick combines the config switch with two
 * ShadowState flags. The static bgmPlaying flag means playBgm or stopBgm runs only when that
 * result changes, not on every tick. onClientDisconnect clears the flag on logout, so a later
 * session can start the track again.
 */
package peltefen.shadow_fog.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import peltefen.shadow_fog.ModSounds;
import peltefen.shadow_fog.ShadowConfig;
import peltefen.shadow_fog.ShadowState;

public class BGMHandler {

    /**
     * Records whether this handler last started the track. The tick handler and the logout handler
     * both use it.
     */
    private static boolean bgmPlaying = false;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // The tick event fires in more than one phase, so handling only END keeps this check to
        // once per tick.
        if (event.phase != TickEvent.Phase.END) return;

        Minecraft mc = Minecraft.m_91087_();
        // Skips ticks that have no player or no level. playBgm reads the level, so it must never
        // run without one.
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;

        boolean shouldPlay = ShadowConfig.INSTANCE.bgmEnabled.get()
                && ShadowState.isEnabled()
                && ShadowState.isShadowSunActive();

        if (shouldPlay) {
            if (!bgmPlaying) {
                playBgm(mc);
                bgmPlaying = true;
            }
        } else {
            if (bgmPlaying) {
                stopBgm(mc);
                bgmPlaying = false;
            }
        }
    }

    @SubscribeEvent
    public static void onClientDisconnect(ClientPlayerNetworkEvent.LoggingOut event) {
        // Only the flag is reset here, and no stop call is made.
        bgmPlaying = false;
    }

    private static void playBgm(Minecraft mc) {
        SoundEvent soundEvent = ModSounds.SHADOW_SUN_BGM.get();
        if (soundEvent == null) return;

        // 先停止可能残留的旧BGM
        mc.m_91106_().m_120386_(null, SoundSource.MUSIC);

        // The sound is placed at 0,0,0 with Attenuation.NONE, volume 1 and pitch 1, and it loops.
        // It keeps sounding until stopBgm makes the same MUSIC-source call that playBgm makes
        // before starting.
        SimpleSoundInstance instance = new SimpleSoundInstance(
            soundEvent.m_11660_(),
            SoundSource.MUSIC,
            1.0f,
            1.0f,
            mc.f_91073_.m_213780_(),
            true,   // loop
            0,
            SoundInstance.Attenuation.NONE,
            0.0, 0.0, 0.0,
            true
        );
        mc.m_91106_().m_120367_(instance);
    }

    private static void stopBgm(Minecraft mc) {
        mc.m_91106_().m_120386_(null, SoundSource.MUSIC);
    }
}
