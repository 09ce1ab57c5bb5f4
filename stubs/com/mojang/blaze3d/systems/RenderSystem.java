// Stand-in (stubs/) for Blaze3D's RenderSystem: no GPU; it keeps the render state that the mod sets
// (fog colour and distances, blending, depth, shader and bound texture: a texture missing from the
// class path binds "missingno", as the game's missing texture).
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

import org.lwjgl.opengl.GL11;

public class RenderSystem {
    public static final ResourceLocation MISSING = ResourceLocation.parse("missingno");

    public static float[] shaderFogColor = {0, 0, 0, 0};
    public static float shaderFogStart, shaderFogEnd;
    public static boolean blend, depthMask = true;
    public static int[] blendFunc = {GL11.GL_ONE, GL11.GL_ZERO};
    public static int depthFunc = GL11.GL_LEQUAL;
    public static String shader;
    public static ResourceLocation shaderTexture;

    public static void setShaderFogColor(float r, float g, float b, float a) { shaderFogColor = new float[] {r, g, b, a}; }

    public static void enableBlend() { blend = true; }

    public static void disableBlend() { blend = false; }

    public static void defaultBlendFunc() { blendFunc = new int[] {GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA}; }

    public static void depthMask(boolean mask) { depthMask = mask; }

    public static void depthFunc(int func) { depthFunc = func; }

    public static void setShader(Supplier<String> shaderSupplier) { shader = shaderSupplier.get(); }

    public static void setShaderTexture(int unit, ResourceLocation texture) {
        boolean present = RenderSystem.class.getClassLoader()
                .getResource("assets/" + texture.namespace() + "/" + texture.path()) != null;
        shaderTexture = present ? texture : MISSING;
    }
}
