// Stand-in (stubs/) for Blaze3D's BufferUploader: no GPU; each draw is recorded with its shader and texture.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.resources.ResourceLocation;

public class BufferUploader {
    public record Draw(String shader, ResourceLocation texture, BufferBuilder.RenderedBuffer buffer) {}

    public static final List<Draw> DRAWN = new ArrayList<>();

    public static void m_231202_(BufferBuilder.RenderedBuffer buffer) {
        boolean textured = buffer.format().name().contains("tex");
        DRAWN.add(new Draw(RenderSystem.shader, textured ? RenderSystem.shaderTexture : null, buffer));
    }
}
