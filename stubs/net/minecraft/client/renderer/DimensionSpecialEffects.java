// Stand-in (stubs/) for Minecraft's DimensionSpecialEffects with Forge's renderSky hook
// (false: the vanilla sky is drawn).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * Concrete here, where the game's class is abstract and each subclass supplies its fog colour and
 * isFoggyAt.
 */
public class DimensionSpecialEffects {
    public enum SkyType { NONE, NORMAL, END }

    private final float cloudLevel;
    public final boolean hasGround, forceBrightLightmap, constantAmbientLight;
    public final SkyType skyType;

    public DimensionSpecialEffects(float cloudLevel, boolean hasGround, SkyType skyType,
                                   boolean forceBrightLightmap, boolean constantAmbientLight) {
        this.cloudLevel = cloudLevel;
        this.hasGround = hasGround;
        this.skyType = skyType;
        this.forceBrightLightmap = forceBrightLightmap;
        this.constantAmbientLight = constantAmbientLight;
    }

    /** The fog colour for the sky's brightness. */
    public Vec3 m_5927_(Vec3 color, float brightness) { return color.m_82542_(brightness, brightness, brightness); }

    public float m_108871_() { return cloudLevel; }

    /**
     * No column is ever foggy here.
     */
    public boolean m_5781_(int x, int z) { return false; }

    public boolean renderSky(ClientLevel level, int ticks, float partialTick, PoseStack poseStack, Camera camera,
                             Matrix4f projectionMatrix, boolean isFoggy, Runnable setupFog) {
        return false;
    }
}
