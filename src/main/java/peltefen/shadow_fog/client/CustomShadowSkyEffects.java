/*
 * Replaces the sky while the shadow sun is active. It draws a banded dome shaded from the
 * configured sky colour at the top to the fog colour at the horizon, a darker bowl below, and a
 * tinted sun texture placed by the level's celestial angle. renderSky returns false to leave
 * drawing to the default path when the sun is inactive, when the dimension is not listed, or when
 * shader compatibility sees an active shader. It returns true after drawing the sky itself. The
 * remaining overrides return 192, a scaled colour and a constant false.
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

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;

import peltefen.shadow_fog.ShadowConfig;
import peltefen.shadow_fog.ShadowEffectMod;
import peltefen.shadow_fog.ShadowState;

/**
 * 自定义维度天空效果 — 分层渐变 + 暗影太阳精灵
 * 仅在shadowSunDimList中指定的维度生效，其他维度降级为原版。
 */
public class CustomShadowSkyEffects extends DimensionSpecialEffects {

    private static final ResourceLocation SHADOW_SUN_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("shadow_fog", "textures/environment/shadow_sun.png");

    public CustomShadowSkyEffects() {
        super(192.0f, true, SkyType.NORMAL, false, false);
        System.out.println("[shadow_fog] === CustomShadowSkyEffects CONSTRUCTED ===");
        ShadowEffectMod.LOGGER.info("[shadow_fog] === CustomShadowSkyEffects CONSTRUCTED ===");
    }

    @Override
    public boolean renderSky(ClientLevel level, int ticks, float partialTick, PoseStack poseStack,
                             Camera camera, Matrix4f projectionMatrix, boolean isFoggy, Runnable setupFog) {
        // 只在暗影太阳活跃时接管天空渲染，否则让原版接管
        if (!ShadowState.isShadowSunActive()) return false;

        // 白名单过滤：只在shadowSunDimList中配置的维度生效
        var dim = level.m_46472_().m_135782_();
        var sunDims = ShadowConfig.INSTANCE.shadowSunDimList.get();
        // Matching is a plain string comparison, so each list entry must equal dim.toString()
        // exactly.
        if (!sunDims.contains(dim.toString())) return false;

        // Fog setup runs before the shader check, so it happens even when the very next step
        // returns false.
        setupFog.run();

        // 着色器兼容模式：使用原版天空，避免与着色器包冲突
        if (ShadowConfig.INSTANCE.shaderCompatMode.get() && ShaderCompat.isShaderActive()) {
            return false;
        }

        float[] skyColor = ShadowConfig.INSTANCE.getSkyRGB();
        float[] fogColor = ShadowConfig.INSTANCE.getFogRGB();

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Depth writes are turned off while the dome and sun are drawn, so this geometry leaves
        // the depth buffer untouched. Both settings are restored before returning true.
        RenderSystem.depthMask(false);

        // 1. 渐变天空穹顶
        renderSkyGradient(poseStack, skyColor, fogColor, level, partialTick);

        // 2. 暗影太阳精灵
        renderShadowSun(level, partialTick, poseStack);

        RenderSystem.depthMask(true);
        RenderSystem.disableBlend();

        return true; // 我们接管了天空渲染，阻止原版渲染
    }

    /**
     * The dome is 8 rings of radius 100 that climb from the horizon to the zenith in steps of 90/8
     * degrees. Example: ring j=0 spans 0 to 11.25 degrees, y goes from 0 to about 19.5, and t goes
     * from 1 (pure fog colour) to 0.875. The last ring has r1 = 0 and t1 = 0, so it closes to a
     * single point in pure sky colour.
     */
    private void renderSkyGradient(PoseStack poseStack, float[] skyColor, float[] fogColor,
                                    ClientLevel level, float partialTick) {
        RenderSystem.setShader(GameRenderer::m_172811_);
        Tesselator tesselator = Tesselator.m_85913_();
        BufferBuilder builder = tesselator.m_85915_();
        float D = 100.0f;
        int segs = 32;
        int rings = 8;

        // 天顶使用天空色，地平线使用雾色，自上而下渐变
        float topR = skyColor[0], topG = skyColor[1], topB = skyColor[2];
        float botR = fogColor[0], botG = fogColor[1], botB = fogColor[2];

        poseStack.m_85836_();
        Matrix4f mat = poseStack.m_85850_().m_252922_();

        // 渐变分层：每层独立绘制，地平面除外
        for (int j = 0; j < rings; j++) {
            // j = 0 为地平线，t = 1 对应雾色
            float t0 = 1.0f - (float) j / rings;
            float t1 = 1.0f - (float)(j + 1) / rings;
            float a0 = (float)(j * Math.PI / 2.0 / rings);
            float a1 = (float)((j + 1) * Math.PI / 2.0 / rings);
            float y0 = (float)(D * Math.sin(a0));
            float r0 = (float)(D * Math.cos(a0));
            float y1 = (float)(D * Math.sin(a1));
            float r1 = (float)(D * Math.cos(a1));

            // A fresh strip is started for each ring, so rings are never stitched together by
            // stray triangles.
            builder.m_166779_(VertexFormat.Mode.TRIANGLE_STRIP, DefaultVertexFormat.f_85815_);
            // i runs up to segs inclusive, which gives 33 vertex pairs. The last pair repeats the
            // angle-0 position, which closes the ring.
            for (int i = 0; i <= segs; i++) {
                double angle = i * 2.0 * Math.PI / segs;
                float x0 = (float)(r0 * Math.cos(angle));
                float z0 = (float)(r0 * Math.sin(angle));
                float x1 = (float)(r1 * Math.cos(angle));
                float z1 = (float)(r1 * Math.sin(angle));
                builder.m_252986_(mat, x0, y0, z0).m_85950_(
                        lerp(topR, botR, t0), lerp(topG, botG, t0), lerp(topB, botB, t0), 1.0f).m_5752_();
                builder.m_252986_(mat, x1, y1, z1).m_85950_(
                        lerp(topR, botR, t1), lerp(topG, botG, t1), lerp(topB, botB, t1), 1.0f).m_5752_();
            }
            tesselator.m_85914_();
        }

        // 地平面（比雾色偏暗）
        float dark = 0.4f;
        // The fan's centre sits at y = -D and its rim lies on the horizon circle at y = 0. The
        // bowl below therefore shades from 40% of the fog colour at the bottom up to the full fog
        // colour at the rim. For example, a fog channel of 0.5 becomes 0.2 at the centre.
        builder.m_166779_(VertexFormat.Mode.TRIANGLE_FAN, DefaultVertexFormat.f_85815_);
        builder.m_252986_(mat, 0, -D, 0).m_85950_(botR * dark, botG * dark, botB * dark, 1.0f).m_5752_();
        for (int i = 0; i <= segs; i++) {
            double angle = i * 2.0 * Math.PI / segs;
            float x = (float)(D * Math.cos(angle));
            float z = (float)(D * Math.sin(angle));
            builder.m_252986_(mat, x, 0, z).m_85950_(botR, botG, botB, 1.0f).m_5752_();
        }
        tesselator.m_85914_();

        poseStack.m_85849_();
    }

    private void renderShadowSun(ClientLevel level, float partialTick, PoseStack poseStack) {
        float celestialAngle = level.m_46942_(partialTick);
        // sunHeight is 1 at angle 0, 0 at 0.25 and 0.75, and -1 at 0.5.
        float sunHeight = (float) Math.cos(celestialAngle * Math.PI * 2.0);

        // 太阳在地平线下方时不渲染
        if (sunHeight < -0.05f) return;

        RenderSystem.setShaderTexture(0, SHADOW_SUN_TEXTURE);
        RenderSystem.setShader(GameRenderer::m_172820_);

        float size = 30.0f;
        float distance = 100.0f;
        // 日落渐变效果
        float alpha = Math.min(1.0f, Math.max(0.0f, (sunHeight + 0.05f) * 2.5f));

        // 暗影太阳色调
        float r = 0.8f, g = 0.3f, b = 0.9f;

        poseStack.m_85836_();
        // Two rotations place the quad: a fixed -90 degrees and the celestial angle converted to
        // degrees. The quad itself is 60 units on a side and sits 100 units along y.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-90.0f));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(celestialAngle * 360.0f));

        Matrix4f mat = poseStack.m_85850_().m_252922_();
        BufferBuilder builder = Tesselator.m_85913_().m_85915_();
        builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85819_);
        builder.m_252986_(mat, -size, distance, -size).m_7421_(0, 0).m_85950_(r, g, b, alpha).m_5752_();
        builder.m_252986_(mat,  size, distance, -size).m_7421_(1, 0).m_85950_(r, g, b, alpha).m_5752_();
        builder.m_252986_(mat,  size, distance,  size).m_7421_(1, 1).m_85950_(r, g, b, alpha).m_5752_();
        builder.m_252986_(mat, -size, distance,  size).m_7421_(0, 1).m_85950_(r, g, b, alpha).m_5752_();
        BufferUploader.m_231202_(builder.m_231175_());

        poseStack.m_85849_();
    }

    private static float lerp(float a, float b, float t) {
        return a + (b - a) * t;
    }

    @Nullable
    @Override
    public Vec3 m_5927_(Vec3 color, float brightness) {
        // Scales each channel by an affine function of brightness. Brightness 1 keeps the colour
        // unchanged, because 0.94 + 0.06 and 0.91 + 0.09 both equal 1. Brightness 0 leaves 6%, 6%
        // and 9% of the colour. Brightness 0.5 gives factors of 0.53, 0.53 and 0.545.
        return color.m_82542_(brightness * 0.94f + 0.06f, brightness * 0.94f + 0.06f, brightness * 0.91f + 0.09f);
    }

    @Override
    public float m_108871_() {
        // The same 192 that the constructor passes to the superclass.
        return 192.0f;
    }

    @Override
    public boolean m_5781_(int x, int z) {
        return false;
    }
}
