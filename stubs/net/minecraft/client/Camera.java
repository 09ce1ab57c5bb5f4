// Stand-in (stubs/) for Minecraft's Camera: where it is and the fluid it is in.
package net.minecraft.client;

import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;

public class Camera {
    public Vec3 position = new Vec3(0, 0, 0);
    public FogType fluid = FogType.NONE;

    public Vec3 m_90583_() { return position; }

    public FogType m_167685_() { return fluid; }
}
