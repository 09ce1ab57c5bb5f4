/*
 * Registers one CustomShadowSkyEffects instance for a built-in dimension type. The annotation
 * limits this to the mod event bus on the client side. The static block and the handler both write
 * to stdout and to the mod logger, so the output shows when the class loads and when registration
 * happens.
 */
package peltefen.shadow_fog.client;

import net.minecraft.world.level.dimension.BuiltinDimensionTypes;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterDimensionSpecialEffectsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import peltefen.shadow_fog.ShadowEffectMod;

/**
 * 客户端MOD总线事件 — 注册DimensionSpecialEffects
 */
@Mod.EventBusSubscriber(modid = "shadow_fog", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public class ClientModEvents {

    static {
        System.out.println("[shadow_fog] === ClientModEvents class LOADED (MOD bus) ===");
        ShadowEffectMod.LOGGER.info("[shadow_fog] === ClientModEvents class LOADED (MOD bus) ===");
    }

    @SubscribeEvent
    public static void registerDimensionSpecialEffects(RegisterDimensionSpecialEffectsEvent event) {
        System.out.println("[shadow_fog] >>> RegisterDimensionSpecialEffectsEvent FIRED! Registering CustomShadowSkyEffects for overworld...");
        ShadowEffectMod.LOGGER.info("[shadow_fog] >>> RegisterDimensionSpecialEffectsEvent FIRED! Registering for overworld");
        // Only one instance is registered. Deciding whether a given level gets the custom sky is
        // left to that instance's renderSky at draw time, using the config dimension list.
        event.register(BuiltinDimensionTypes.f_223542_, new CustomShadowSkyEffects());
        System.out.println("[shadow_fog] >>> CustomShadowSkyEffects registered successfully!");
        ShadowEffectMod.LOGGER.info("[shadow_fog] >>> CustomShadowSkyEffects registered successfully!");
    }
}
