/*
 * Client mixin on LightTexture that replaces the float returned by m_234319_ with 1.0 while the
 * shadow sun is active and the client level's location matches that of
 * BuiltinDimensionTypes.f_223538_.
 */
package peltefen.shadow_fog.mixin.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.world.level.dimension.BuiltinDimensionTypes;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import peltefen.shadow_fog.ShadowState;

/**
 * 阴影太阳激活且客户端位于主世界时，把该方法的返回值强制为 1.0。
 */
@Mixin(LightTexture.class)
public class LightTextureMixin {

    @Inject(method = "m_234319_", at = @At("RETURN"), cancellable = true, remap = false)
    private void shadow_fog$forceNightDarknessGamma(float partialTick, CallbackInfoReturnable<Float> cir) {
        if (!ShadowState.isShadowSunActive()) return;
        Minecraft mc = Minecraft.m_91087_();
        // With no client level loaded the original return value is kept.
        if (mc.f_91073_ == null) return;
        // Any other dimension keeps the computed value.
        if (!mc.f_91073_.m_46472_().m_135782_().equals(BuiltinDimensionTypes.f_223538_.m_135782_())) return;
        cir.setReturnValue(1.0f);
    }
}
