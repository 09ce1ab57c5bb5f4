/*
 * Draws a colour-gradient sky dome and a tinted sun quad over the sky, but only in the after-sky
 * render stage, when the shadow sun is active, compat mode is configured on, a shader pack is
 * judged active, no shadow pass is running and the current dimension's id is in the configured
 * list. Shader detection goes through the Iris API found by reflection, whose handles are cached
 * in static fields by init and reused by each check. The dome takes its colours from the
 * configured sky and fog colours, and the sun follows the level's celestial angle plus any Iris
 * sun path rotation.
 */
package peltefen.shadow_fog.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import java.lang.reflect.Method;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;

import peltefen.shadow_fog.ShadowConfig;
import peltefen.shadow_fog.ShadowEffectMod;
import peltefen.shadow_fog.ShadowState;

/**
 * Oculus/OptiFine shader pack compatibility for the shadow sun.
 * Draws a gradient sky dome and the shadow sun texture on top of the sky.
 */
public class ShaderCompat {

    /**
     * Texture bound for the sun quad in renderShadowSun.
     */
    private static final ResourceLocation SHADOW_SUN_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("shadow_fog", "textures/environment/shadow_sun.png");

    // --- Reflection cache for Oculus IrisApi ---
    private static Object irisApiInstance;
    /**
     * Reflection handles stay null until tryInitIrisReflection succeeds; callers check them for
     * null before invoking.
     */
    private static Method isShaderPackInUseMethod;
    private static Method isRenderingShadowPassMethod;
    private static Method getSunPathRotationMethod; // zero-arg, returns float directly
    /**
     * After an attempt exactly one of these two flags is true, and either one stops further
     * attempts until init clears both.
     */
    private static boolean irisReflectionReady = false;
    private static boolean irisReflectionFailed = false;

    /**
     * Initialize reflection-based Iris/Oculus API access.
     */
    public static void init() {
        irisReflectionReady = false;
        irisReflectionFailed = false;
        irisApiInstance = null;
        tryInitIrisReflection();
    }

    /**
     * Attempt to initialize reflection for the IrisApi class.
     * This avoids a hard compile-time dependency on Oculus classes.
     */
    private static void tryInitIrisReflection() {
        // Limits reflection to one attempt per init, so a missing Iris API is not looked up again
        // every frame.
        if (irisReflectionReady || irisReflectionFailed) return;
        try {
            Class<?> irisApiClass = Class.forName("net.irisshaders.iris.api.v0.IrisApi");

            Method getInstance = irisApiClass.getMethod("getInstance");
            // getInstance is static, so it is invoked with a null receiver.
            irisApiInstance = getInstance.invoke(null);

            isShaderPackInUseMethod = irisApiClass.getMethod("isShaderPackInUse");
            isRenderingShadowPassMethod = irisApiClass.getMethod("isRenderingShadowPass");
            // The sun path rotation lookup is optional: if it is absent the handle stays null and
            // getSunPathRotation returns 0, without marking the whole reflection as failed.
            try {
                getSunPathRotationMethod = irisApiClass.getMethod("getSunPathRotation");
            } catch (NoSuchMethodException ignored) {
                getSunPathRotationMethod = null;
            }

            irisReflectionReady = true;
            ShadowEffectMod.LOGGER.info("[shadow_fog] IrisApi reflection initialized (Oculus shader compat ready)");
        } catch (Exception e) {
            // Any failure, including a missing class, lands here and makes isShaderActive fall
            // back to assuming a shader pack is active.
            irisReflectionFailed = true;
            ShadowEffectMod.LOGGER.debug("[shadow_fog] IrisApi reflection unavailable: {}", e.getMessage());
        }
    }

    /**
     * Check if a shader pack is currently in use (Oculus/OptiFine).
     */
    public static boolean isShaderActive() {
        boolean hasOculus = ModList.get().isLoaded("oculus");
        boolean hasOptifine = ModList.get().isLoaded("optifine");
        // Neither mod loaded means no shader pack; OptiFine alone has no API to ask here, so it is
        // taken as active.
        if (!hasOculus && !hasOptifine) return false;
        if (hasOptifine && !hasOculus) return true;

        tryInitIrisReflection();
        // When the API cannot be asked, true is returned so the compat drawing still runs rather
        // than silently stopping.
        if (irisReflectionFailed || isShaderPackInUseMethod == null) return true;
        try {
            return (Boolean) isShaderPackInUseMethod.invoke(irisApiInstance);
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Check if Iris/Oculus is currently rendering the shadow pass.
     */
    public static boolean isRenderingShadowPass() {
        boolean hasOculus = ModList.get().isLoaded("oculus");
        if (!hasOculus) return false;
        // No reflection attempt is made here, so this returns false until reflection has
        // succeeded; onRenderLevelStage calls isShaderActive first, which makes that attempt.
        if (irisReflectionReady && isRenderingShadowPassMethod != null) {
            try {
                return (Boolean) isRenderingShadowPassMethod.invoke(irisApiInstance);
            } catch (Exception ignored) {}
        }
        return false;
    }

    /**
     * Get the sun path rotation from Iris/Oculus (degrees).
     */
    private static float getSunPathRotation() {
        boolean hasOculus = ModList.get().isLoaded("oculus");
        if (!hasOculus) return 0.0f;
        if (irisReflectionReady && getSunPathRotationMethod != null) {
            try {
                // A result of 0 is also the fallback, and renderShadowSun skips the extra rotation
                // for it.
                return (Float) getSunPathRotationMethod.invoke(irisApiInstance);
            } catch (Exception ignored) {}
        }
        return 0.0f;
    }

    /**
     * Render in AFTER_SKY stage:
     * 1. Gradient sky dome: zenith sky color → horizon fog color
     * 2. Shadow sun texture with its own rotation angle
     */
    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_SKY) return;
        if (!ShadowState.isShadowSunActive()) return;
        if (!ShadowConfig.INSTANCE.shaderCompatMode.get()) return;
        if (!isShaderActive()) return;
        if (isRenderingShadowPass()) return; // skip in shadow pass

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;

        ClientLevel level = mc.f_91073_;
        // The dimension id string must match a config entry exactly for anything to be drawn.
        String currentDim = level.m_46472_().m_135782_().toString();
        boolean isInShadowDim = ShadowConfig.INSTANCE.shadowSunDimList.get().contains(currentDim);
        if (!isInShadowDim) return;

        float partialTicks = event.getPartialTick();
        float[] zenith = ShadowConfig.INSTANCE.getSkyRGB();
        float[] horizon = ShadowConfig.INSTANCE.getFogRGB();

        // Set up state for drawing over the sky
        RenderSystem.depthMask(false);
        // Blending lets the sun's alpha fade it into the dome near the horizon.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // With depth writes off and the depth test set to always pass, the dome and sun draw over
        // whatever the depth buffer holds without changing it.
        RenderSystem.depthFunc(GL11.GL_ALWAYS);

        // Draw gradient sky dome
        renderSkyGradient(event.getPoseStack(), zenith, horizon);

        // Draw shadow sun on top of gradient sky
        renderShadowSun(level, partialTicks, event.getPoseStack());

        // Restore state
        RenderSystem.depthFunc(GL11.GL_LEQUAL);
        // These calls put the depth test, blending and depth writes back to these values so later
        // rendering is not drawn with the always-pass test.
        RenderSystem.disableBlend();
        RenderSystem.depthMask(true);
    }

    /**
     * Render a gradient sky: zenith dome (top) → horizon fog color (sides) → ground dark.
     */
    private static void renderSkyGradient(PoseStack poseStack, float[] zenith, float[] horizon) {
        RenderSystem.setShader(GameRenderer::m_172811_);

        Tesselator tess = Tesselator.m_85913_();
        BufferBuilder buf = tess.m_85915_();

        // The dome has radius 100, is split into 32 segments around and 8 rings from the horizon
        // to the zenith.
        final float D = 100.0f;
        final int SEGS = 32;
        final int RINGS = 8;

        float r0 = zenith[0], g0 = zenith[1], b0 = zenith[2];
        float r1 = horizon[0], g1 = horizon[1], b1 = horizon[2];

        poseStack.m_85836_();
        Matrix4f m = poseStack.m_85850_().m_252922_();

        for (int ring = 0; ring < RINGS; ring++) {
            // Each ring covers a quarter turn divided by 8; ring 0 spans 0 to pi/16, so y0 = 0 and
            // rad0 = 100, while ring 7 ends at pi/2 with y1 = 100 and rad1 about 0.
            float angle0 = (float) (ring * Math.PI / 2.0 / RINGS);
            float angle1 = (float) ((ring + 1) * Math.PI / 2.0 / RINGS);
            float y0 = (float) (D * Math.sin(angle0));
            float rad0 = (float) (D * Math.cos(angle0));
            float y1 = (float) (D * Math.sin(angle1));
            float rad1 = (float) (D * Math.cos(angle1));

            // ring 0 is the horizon: t = 1 gives the horizon colour
            float t0 = 1.0f - (float) ring / RINGS;
            // For ring 0, t0 = 1 and t1 = 0.875; for ring 7, t1 = 0, giving the pure zenith colour
            // at the top.
            float t1 = 1.0f - (float) (ring + 1) / RINGS;

            buf.m_166779_(VertexFormat.Mode.TRIANGLE_STRIP, DefaultVertexFormat.f_85815_);
            // The loop runs SEGS + 1 times because the last angle, 2 pi, repeats the first point
            // and closes the ring.
            for (int i = 0; i <= SEGS; i++) {
                double a = i * 2.0 * Math.PI / SEGS;
                float x0 = (float) (rad0 * Math.cos(a));
                float z0 = (float) (rad0 * Math.sin(a));
                float x1 = (float) (rad1 * Math.cos(a));
                float z1 = (float) (rad1 * Math.sin(a));

                float cr0 = lerp(r0, r1, t0);
                float cg0 = lerp(g0, g1, t0);
                float cb0 = lerp(b0, b1, t0);
                float cr1 = lerp(r0, r1, t1);
                float cg1 = lerp(g0, g1, t1);
                float cb1 = lerp(b0, b1, t1);

                // Alternating a lower-edge and an upper-edge vertex makes the triangle strip fill
                // the band between the two rings.
                buf.m_252986_(m, x0, y0, z0).m_85950_(cr0, cg0, cb0, 1.0f).m_5752_();
                buf.m_252986_(m, x1, y1, z1).m_85950_(cr1, cg1, cb1, 1.0f).m_5752_();
            }
            tess.m_85914_();
        }

        // Bottom: dark shadow ground
        float ground = 0.4f;
        // The fan's centre sits D below the eye and its rim lies on the horizon circle, so the
        // ground darkens from the horizon colour to 0.4 of it; a horizon red of 0.5 gives 0.2 at
        // the centre.
        buf.m_166779_(VertexFormat.Mode.TRIANGLE_FAN, DefaultVertexFormat.f_85815_);
        buf.m_252986_(m, 0, -D, 0).m_85950_(r1 * ground, g1 * ground, b1 * ground, 1.0f).m_5752_();
        for (int i = 0; i <= SEGS; i++) {
            double a = i * 2.0 * Math.PI / SEGS;
            float x = (float) (D * Math.cos(a));
            float z = (float) (D * Math.sin(a));
            buf.m_252986_(m, x, 0, z).m_85950_(r1, g1, b1, 1.0f).m_5752_();
        }
        tess.m_85914_();

        poseStack.m_85849_();
    }

    /**
     * Render the shadow sun texture as a quad following the sun's path.
     */
    private static void renderShadowSun(ClientLevel level, float partialTicks, PoseStack poseStack) {
        // The angle is used as a fraction of a full turn, multiplied by 2 pi here and by 360 for
        // the rotation below.
        float celestialAngle = level.m_46942_(partialTicks);

        // Only show when above horizon
        float sunHeight = (float) Math.cos(celestialAngle * Math.PI * 2);
        // At angle 0, sunHeight = cos 0 = 1; the sun is skipped only once its height drops below
        // -0.05, slightly past the horizon.
        if (sunHeight < -0.05f) return;

        RenderSystem.setShaderTexture(0, SHADOW_SUN_TEXTURE);
        RenderSystem.setShader(GameRenderer::m_172820_);

        // The quad is 60 units wide and placed 100 units out along the rotated up axis.
        float sz = 30.0f;
        float dist = 100.0f;

        // Fade at horizon, full brightness at noon
        float alpha = Math.min(1.0f, Math.max(0.0f, (sunHeight + 0.05f) * 2.5f));

        // Purple tint for shadow dimension
        float r = 0.8f, g = 0.3f, b = 0.9f;

        poseStack.m_85836_();

        // Apply shader rotation (Iris sun path) then vanilla day/night rotation
        float sunRot = getSunPathRotation();
        // The Iris rotation is applied first, so it turns the whole sun path before the fixed -90
        // degree turn and the day-time rotation.
        if (sunRot != 0) {
            poseStack.m_252781_(Axis.f_252436_.m_252977_(sunRot));
        }
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-90.0f));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(celestialAngle * 360.0f));

        Matrix4f m = poseStack.m_85850_().m_252922_();

        BufferBuilder buf = Tesselator.m_85913_().m_85915_();
        buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85819_);
        // uv0=(0,0) top-left, uv1=(1,0) top-right, uv2=(1,1) bottom-right, uv3=(0,1) bottom-left
        buf.m_252986_(m, -sz, dist, -sz).m_7421_(0, 0).m_85950_(r, g, b, alpha).m_5752_();
        buf.m_252986_(m,  sz, dist, -sz).m_7421_(1, 0).m_85950_(r, g, b, alpha).m_5752_();
        buf.m_252986_(m,  sz, dist,  sz).m_7421_(1, 1).m_85950_(r, g, b, alpha).m_5752_();
        buf.m_252986_(m, -sz, dist,  sz).m_7421_(0, 1).m_85950_(r, g, b, alpha).m_5752_();
        // The quad is drawn right away, while the pose matrix and texture set above are still
        // current.
        BufferUploader.m_231202_(buf.m_231175_());

        poseStack.m_85849_();
    }

    /**
     * With t = 0 this returns a and with t = 1 returns b, so in the dome t = 1 gives the horizon
     * colour.
     */
    private static float lerp(float a, float b, float t) {
        return a + (b - a) * t;
    }
}
