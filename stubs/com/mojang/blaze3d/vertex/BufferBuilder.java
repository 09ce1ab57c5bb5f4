// Stand-in (stubs/) for Blaze3D's BufferBuilder: collects vertices (position through the matrix, uv, colour).
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class BufferBuilder {
    public record Vertex(Vector3f pos, float u, float v, float r, float g, float b, float a) {}

    public record RenderedBuffer(VertexFormat.Mode mode, VertexFormat format, List<Vertex> vertices) {}

    private VertexFormat.Mode mode;
    private VertexFormat format;
    private List<Vertex> vertices;
    private Vector3f pos;
    private float u, v, r = 1, g = 1, b = 1, a = 1;

    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        if (vertices != null) throw new IllegalStateException("Already building!");
        this.mode = mode;
        this.format = format;
        vertices = new ArrayList<>();
    }

    public BufferBuilder m_252986_(Matrix4f matrix, float x, float y, float z) {
        pos = matrix.transformPosition(x, y, z, new Vector3f());
        return this;
    }

    public BufferBuilder m_7421_(float u, float v) {
        this.u = u;
        this.v = v;
        return this;
    }

    public BufferBuilder m_85950_(float r, float g, float b, float a) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
        return this;
    }

    /**
     * Each vertex keeps its uv and colour whatever the format, unlike Blaze3D, which writes only
     * the elements the format names.
     */
    public void m_5752_() { vertices.add(new Vertex(pos, u, v, r, g, b, a)); }

    public RenderedBuffer m_231175_() {
        if (vertices == null) throw new IllegalStateException("Not building!");
        RenderedBuffer buffer = new RenderedBuffer(mode, format, vertices);
        vertices = null;
        return buffer;
    }
}
