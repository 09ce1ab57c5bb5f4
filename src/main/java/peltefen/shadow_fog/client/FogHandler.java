package peltefen.shadow_fog.client;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.material.FogType;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import peltefen.shadow_fog.ShadowConfig;
import peltefen.shadow_fog.ShadowState;
import peltefen.shadow_fog.common.ArmorCheck;

/**
 * Handles fog and color modifications for the shadow dimension.
 *
 * Key design:
 * 1. ComputeFogColor mixes the configured fog color into the fog color
 * 2. We CACHE the computed fog color so it can be applied at render time
 * 3. RenderFog sets fog distances and applies the cached color via RenderSystem
 * 4. If the player wears the full armor set, fog distances are left unchanged
 */
public class FogHandler {

    // Cache the computed fog color so we can reapply it at render time
    private static float[] cachedFogColor = null;
    /**
     * Set only together with cachedFogColor and cleared together with it, so whenever this is
     * non-null the fog cache is non-null too.
     */
    private static float[] cachedSkyColor = null;

    /**
     * Override the fog color while the shadow effect is enabled.
     * The mix strength depends on the camera height.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onComputeFogColor(ViewportEvent.ComputeFogColor event) {
        // Reset caches every frame so stale values don't persist after
        // shadow fog is disabled
        cachedFogColor = null;
        cachedSkyColor = null;

        if (!ShadowState.isEnabled()) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;

        Camera camera = event.getCamera();
        if (camera.m_167685_() == FogType.WATER) return;

        ClientLevel level = mc.f_91073_;
        if (!isFogDimension(level)) return;

        // Blend strength steps with the camera's Y: 0.4 for Y 10 to 31, 0.8 for 32 to 49, and 1.0
        // from 50 up.
        float height = (float) camera.m_90583_().f_82480_;

        float[] targetFog = ShadowConfig.INSTANCE.getFogRGB();
        float[] targetSky = ShadowConfig.INSTANCE.getSkyRGB();

        float origR = event.getRed();
        float origG = event.getGreen();
        float origB = event.getBlue();

        // Returning here leaves the vanilla colour and both caches null, so the later handlers
        // also leave the shader colour alone.
        if (height < 10) {
            return; // Too deep for fog
        }

        float fogIntensity;
        if (height < 32) {
            fogIntensity = 0.4f;
        } else if (height < 50) {
            fogIntensity = 0.8f;
        } else {
            fogIntensity = 1.0f;
        }

        // Linear mix toward the configured colour. With origR 0.5, target 0.1 and intensity 0.4, r
        // = 0.5*0.6 + 0.1*0.4 = 0.34; at intensity 1.0 the vanilla colour is fully replaced.
        float r = origR * (1.0f - fogIntensity) + targetFog[0] * fogIntensity;
        float g = origG * (1.0f - fogIntensity) + targetFog[1] * fogIntensity;
        float b = origB * (1.0f - fogIntensity) + targetFog[2] * fogIntensity;

        // Set Forge's ComputeFogColor event
        event.setRed(r);
        event.setGreen(g);
        event.setBlue(b);

        // ALSO cache it for RenderFog to use
        cachedFogColor = new float[] { r, g, b };
        cachedSkyColor = targetSky;

        // AND directly set the shader fog color
        RenderSystem.setShaderFogColor(r, g, b, 1.0f);
    }

    /**
     * Apply fog distance settings and reapply cached fog color.
     */
    @SubscribeEvent
    public static void onRenderFog(ViewportEvent.RenderFog event) {
        if (!ShadowState.isEnabled()) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;

        Camera camera = event.getCamera();
        if (camera.m_167685_() == FogType.WATER) return;

        Player player = mc.f_91074_;
        boolean hasFullArmor = ArmorCheck.isWearingFullSet(player);

        ClientLevel level = mc.f_91073_;

        // Reapply the cached fog color
        if (isFogDimension(level) && cachedFogColor != null) {
            // The colour is reapplied even for armour wearers, because only the distances depend
            // on armour. A null cache means the last compute pass returned early.
            RenderSystem.setShaderFogColor(cachedFogColor[0], cachedFogColor[1], cachedFogColor[2], 1.0f);
        }

        if (hasFullArmor || !isFogDimension(level)) {
            // Player has full armor, or this is no fog dimension — do NOT modify fog distances.
            return;
        }

        // Player does NOT have full armor — apply shadow fog distances,
        // clamped to vanilla's far plane distance.
        float vanillaFar = event.getFarPlaneDistance();

        int fogStart = ShadowConfig.INSTANCE.fogStart.get();
        int fogRange = ShadowConfig.INSTANCE.fogRange.get();
        // Example: fogStart 16 and fogRange 32 give fogEnd 48.
        float fogEnd = fogStart + fogRange;

        // If the far plane does not reach fogStart, the fog would begin past it, so vanilla
        // distances stay.
        if (vanillaFar <= fogStart) return; // Already visible enough

        // Example: vanillaFar 32, start 16, range 32 gives end 32, never beyond vanilla's far
        // plane.
        fogEnd = Math.min(vanillaFar, fogEnd);
        // After the check above, vanillaFar is greater than fogStart, so this always yields
        // fogStart.
        float nearStart = Math.min(vanillaFar, fogStart);

        event.setNearPlaneDistance(nearStart);
        event.setFarPlaneDistance(fogEnd);
        // Cancel so the modified distances are used
        event.setCanceled(true);
    }

    /**
     * After the sky is rendered, reapply the cached fog color, blended
     * slightly toward the configured sky color, when full-screen fog is enabled.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_SKY) return;
        if (!ShadowState.isEnabled()) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;

        Camera camera = mc.f_91063_.m_109153_();
        if (camera.m_167685_() == FogType.WATER) return;

        if (!isFogDimension(mc.f_91073_)) return;

        // With fullScreenFog off, only onRenderFog reapplies the colour.
        if (!ShadowConfig.INSTANCE.fullScreenFog.get()) {
            return;
        }

        // Keep the shader fog color set so terrain renders with it
        if (cachedFogColor != null) {
            RenderSystem.setShaderFogColor(cachedFogColor[0], cachedFogColor[1], cachedFogColor[2], 1.0f);
        }

        // Tint the fog color 30% toward the sky color
        if (cachedSkyColor != null) {
            // This overrides the colour set just above, giving 70% fog and 30% sky. Example: fog
            // 0.2 and sky 0.8 give 0.2*0.7 + 0.8*0.3 = 0.38.
            RenderSystem.setShaderFogColor(blend(cachedFogColor[0], cachedSkyColor[0], 0.3f),
                    blend(cachedFogColor[1], cachedSkyColor[1], 0.3f),
                    blend(cachedFogColor[2], cachedSkyColor[2], 0.3f), 1.0f);
        }
    }

    /**
     * t = 0 returns a and t = 1 returns b.
     */
    private static float blend(float a, float b, float t) {
        return a * (1.0f - t) + b * t;
    }

    private static boolean isFogDimension(ClientLevel level) {
        return true; // Dimension filtering is not applied; every dimension counts
    }
}
