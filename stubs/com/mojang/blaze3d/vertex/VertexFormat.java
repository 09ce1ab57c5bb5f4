// Stand-in (stubs/) for Blaze3D's VertexFormat and its draw modes.
package com.mojang.blaze3d.vertex;

public record VertexFormat(String name) {
    public enum Mode { QUADS, TRIANGLE_STRIP, TRIANGLE_FAN }
}
