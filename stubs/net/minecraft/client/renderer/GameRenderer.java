// Stand-in (stubs/) for Minecraft's GameRenderer: the main camera and the shaders by name.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

public class GameRenderer {
    private final Camera mainCamera = new Camera();

    public Camera m_109153_() { return mainCamera; }

    public static String m_172811_() { return "position_color"; }

    public static String m_172820_() { return "position_tex_color"; }
}
