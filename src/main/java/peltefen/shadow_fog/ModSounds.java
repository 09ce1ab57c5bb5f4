/*
 * Registers one sound event for the mod through a Forge deferred register. The entry exists only
 * after SOUND_EVENTS has been attached to the mod event bus. Its registry id and its sound
 * location share the same namespace and path.
 */
package peltefen.shadow_fog;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModSounds {
    /**
     * This register is keyed to the mod's namespace. The mod constructor must pass it the mod bus,
     * or the entry below is never created.
     */
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, ShadowEffectMod.MODID);

    /**
     * 暗影背景音乐
     * sounds.json key = "environment.shadow_sun"
     */
    public static final RegistryObject<SoundEvent> SHADOW_SUN_BGM =
            SOUND_EVENTS.register("environment.shadow_sun",
                    () -> SoundEvent.m_262824_(
                            ResourceLocation.fromNamespaceAndPath(ShadowEffectMod.MODID, "environment.shadow_sun")
                    ));
}
