/*
 * Draws a full-screen shadow border over the HUD that fades in and out with the shadow sun.
 * onRenderTick moves the shared fadeProgress one step on every render tick event. It moves toward
 * 1 while the sun, the fog screen and the border setting are all on, and toward 0 otherwise.
 * onRenderGuiOverlay then draws once per frame using that value as alpha. Depending on config, it
 * draws either a stretched texture or four edge strips that fade inward.
 */
package peltefen.shadow_fog.client;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.joml.Matrix4f;

import peltefen.shadow_fog.ShadowConfig;
import peltefen.shadow_fog.ShadowState;

public class BorderRenderer {

    private static final ResourceLocation BORDER_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("shadow_fog", "textures/environment/fog_screen_border.png");

    /**
     * Fade level, kept in [0,1] by updateFade. It is used directly as alpha, and 0 skips drawing
     * entirely.
     */
    private static float fadeProgress = 0f;

    @SubscribeEvent
    public static void onRenderTick(TickEvent.RenderTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        // The fade keeps stepping even while nothing is drawn, so after the border is switched off
        // it runs down to 0 rather than freezing partway.
        updateFade();
    }

    @SubscribeEvent
    public static void onRenderGuiOverlay(RenderGuiOverlayEvent.Post event) {
        // Post 在每个 HUD 元素之后都会触发：每帧只在暗角（vignette）之后绘制一次
        if (!event.getOverlay().id().equals(VanillaGuiOverlay.VIGNETTE.id())) return;
        // isEnabled is checked only here and not in updateFade, so fadeProgress can keep moving
        // while drawing is suppressed.
        if (!ShadowState.isEnabled()) return;
        if (!ShadowState.isFogScreenEnabled()) return;
        if (!ShadowConfig.INSTANCE.enableShadowBorder.get()) return;
        if (fadeProgress <= 0f) return;

        if (ShadowConfig.INSTANCE.isBorderTextureMode()) {
            renderTextureBorder(fadeProgress);
        } else {
            renderColorBorder(fadeProgress);
        }
    }

    private static void updateFade() {
        boolean active = ShadowState.isShadowSunActive()
                && ShadowState.isFogScreenEnabled()
                && ShadowConfig.INSTANCE.enableShadowBorder.get();

        // The step size is the reciprocal of the configured length for the current direction.
        // Math.max turns a setting of 0 or below into 1, which gives an instant switch instead of
        // a division by zero. Example: 20 fade-in ticks give a step of 0.05, so the border goes
        // from 0 to full in 20 steps. Fade-out can use a different length.
        float inc = 1.0f / Math.max(1, active
                ? ShadowConfig.INSTANCE.borderFadeInTicks.get()
                : ShadowConfig.INSTANCE.borderFadeOutTicks.get());
        if (active) {
            fadeProgress = Math.min(1.0f, fadeProgress + inc);
        } else {
            fadeProgress = Math.max(0.0f, fadeProgress - inc);
        }
    }

    /**
     * Stretches BORDER_TEXTURE once over the whole window. The second pair of values on each
     * corner runs from 0 to 1 across and down. Each corner also carries 1, 1, 1 and the fade level
     * as its last four values.
     */
    private static void renderTextureBorder(float alpha) {
        Minecraft mc = Minecraft.m_91087_();
        Window window = mc.m_91268_();
        int w = window.m_85445_();
        int h = window.m_85446_();

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShaderTexture(0, BORDER_TEXTURE);
        RenderSystem.setShader(GameRenderer::m_172820_);

        // Bottom is given as h and top as 0, so y grows downward and vertex coordinates are window
        // pixels with 0,0 at the top left.
        Matrix4f matrix = new Matrix4f().setOrtho(0.0f, w, h, 0.0f, -1.0f, 1.0f);
        BufferBuilder builder = Tesselator.m_85913_().m_85915_();
        builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85819_);
        builder.m_252986_(matrix, 0, 0, 0).m_7421_(0, 0).m_85950_(1f, 1f, 1f, alpha).m_5752_();
        builder.m_252986_(matrix, w, 0, 0).m_7421_(1, 0).m_85950_(1f, 1f, 1f, alpha).m_5752_();
        builder.m_252986_(matrix, w, h, 0).m_7421_(1, 1).m_85950_(1f, 1f, 1f, alpha).m_5752_();
        builder.m_252986_(matrix, 0, h, 0).m_7421_(0, 1).m_85950_(1f, 1f, 1f, alpha).m_5752_();
        BufferUploader.m_231202_(builder.m_231175_());
        RenderSystem.disableBlend();
    }

    /**
     * Builds four quads, one per screen edge. Each quad carries finalAlpha on the outer edge and 0
     * at thickness pixels inward, so it fades toward the centre. Where a horizontal strip meets a
     * vertical one, the corner areas are blended twice.
     */
    private static void renderColorBorder(float alpha) {
        Minecraft mc = Minecraft.m_91087_();
        Window window = mc.m_91268_();
        int w = window.m_85445_();
        int h = window.m_85446_();
        // thickness is measured in the same window units as w and h. A value above half the width
        // or height makes opposite strips cross each other.
        int thickness = ShadowConfig.INSTANCE.borderThickness.get();

        // 边框颜色：自定义RGB + 配置透明度
        float[] rgb = ShadowConfig.INSTANCE.getBorderRGB();
        float configAlpha = ShadowConfig.INSTANCE.borderAlpha.get() / 255f;
        // The fade multiplies the configured opacity. Example: fade 0.5 with borderAlpha 128 gives
        // 0.5 × 0.502 ≈ 0.25 at the outer edge.
        float finalAlpha = alpha * configAlpha;

        float r = rgb[0];
        float g = rgb[1];
        float b = rgb[2];

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::m_172811_);

        Matrix4f matrix = new Matrix4f().setOrtho(0.0f, w, h, 0.0f, -1.0f, 1.0f);
        BufferBuilder builder = Tesselator.m_85913_().m_85915_();
        builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);

        // 上边
        builder.m_252986_(matrix, 0, 0, 0).m_85950_(r, g, b, finalAlpha).m_5752_();
        builder.m_252986_(matrix, w, 0, 0).m_85950_(r, g, b, finalAlpha).m_5752_();
        builder.m_252986_(matrix, w, thickness, 0).m_85950_(r, g, b, 0f).m_5752_();
        builder.m_252986_(matrix, 0, thickness, 0).m_85950_(r, g, b, 0f).m_5752_();

        // 下边
        builder.m_252986_(matrix, 0, h - thickness, 0).m_85950_(r, g, b, 0f).m_5752_();
        builder.m_252986_(matrix, w, h - thickness, 0).m_85950_(r, g, b, 0f).m_5752_();
        builder.m_252986_(matrix, w, h, 0).m_85950_(r, g, b, finalAlpha).m_5752_();
        builder.m_252986_(matrix, 0, h, 0).m_85950_(r, g, b, finalAlpha).m_5752_();

        // 左边
        builder.m_252986_(matrix, 0, 0, 0).m_85950_(r, g, b, finalAlpha).m_5752_();
        builder.m_252986_(matrix, thickness, 0, 0).m_85950_(r, g, b, 0f).m_5752_();
        builder.m_252986_(matrix, thickness, h, 0).m_85950_(r, g, b, 0f).m_5752_();
        builder.m_252986_(matrix, 0, h, 0).m_85950_(r, g, b, finalAlpha).m_5752_();

        // 右边
        builder.m_252986_(matrix, w - thickness, 0, 0).m_85950_(r, g, b, 0f).m_5752_();
        builder.m_252986_(matrix, w, 0, 0).m_85950_(r, g, b, finalAlpha).m_5752_();
        builder.m_252986_(matrix, w, h, 0).m_85950_(r, g, b, finalAlpha).m_5752_();
        builder.m_252986_(matrix, w - thickness, h, 0).m_85950_(r, g, b, 0f).m_5752_();

        BufferUploader.m_231202_(builder.m_231175_());
        RenderSystem.disableBlend();
    }
}
