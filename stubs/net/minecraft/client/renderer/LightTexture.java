// Stand-in (stubs/) for Minecraft's LightTexture: the darkness gamma, 1 while the player has Darkness;
// its mixins run at RETURN.
package net.minecraft.client.renderer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.effect.MobEffects;

import org.spongepowered.asm.mixin.Mixins;

public class LightTexture {
    public float m_234319_(float partialTick) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        float gamma = player != null && player.effects.containsKey(MobEffects.DARKNESS) ? 1.0f : 0.0f;
        return Mixins.ret(this, "m_234319_", gamma, partialTick);
    }
}
