/*
 * Forge event handlers that block certain mob spawns based on ShadowState and ShadowConfig. When a
 * mob joins a level in shadow mode, natural and chunk-generation spawns in the CREATURE category
 * are cancelled. Nightmare Stalker spawns of those same two types are cancelled always when the
 * replace switch is on, or only in shadow mode when it is off. Position checks deny any id in the
 * noon spawn list while shadow mode is on and the shadow sun is not active.
 */
package peltefen.shadow_fog.common;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import peltefen.shadow_fog.ShadowConfig;
import peltefen.shadow_fog.ShadowState;

@Mod.EventBusSubscriber(modid = "shadow_fog", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class SpawnRestriction {

    // BornInChaos Nightmare Stalker 实体 ID
    private static final ResourceLocation NIGHTMARE_STALKER =
        ResourceLocation.fromNamespaceAndPath("born_in_chaos_v1", "nightmare_stalker");

    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        // Only Mob instances have a spawn type to test, so players, items and other non-mob
        // entities join untouched.
        if (!(event.getEntity() instanceof Mob mob)) {
            return;
        }

        // 阴影模式：取消 CREATURE 类生物的自然生成与区块生成
        if (ShadowState.isEnabled() && mob.m_6095_().m_20674_() == MobCategory.CREATURE) {
            MobSpawnType spawnType = mob.getSpawnType();
            // Every other spawn type is let through here, so a creature from a spawn type other
            // than these two still appears in shadow mode.
            if (spawnType == MobSpawnType.NATURAL || spawnType == MobSpawnType.CHUNK_GENERATION) {
                event.setCanceled(true);
                // Returning after the cancel skips the stalker check, which could only cancel
                // again.
                return;
            }
        }

        // BornInChaos Nightmare Stalker 拦截（仅自然生成与区块生成）：
        // - 开关开启(替换模式)：总是拦截
        // - 开关关闭(共存模式)：仅在阴影模式中拦截
        ResourceLocation entityId = mob.m_6095_().m_204041_().m_205785_().m_135782_();
        if (NIGHTMARE_STALKER.equals(entityId)) {
            MobSpawnType spawnType = mob.getSpawnType();
            if (spawnType == MobSpawnType.NATURAL || spawnType == MobSpawnType.CHUNK_GENERATION) {
                // Example: with the replace switch off and shadow mode off, a natural stalker
                // spawn is left alone.
                if (ShadowConfig.INSTANCE.replaceBornInChaosSpawn.get()) {
                    // 替换模式：总是拦截原版生成
                    event.setCanceled(true);
                } else if (ShadowState.isEnabled()) {
                    // 共存模式 + 阴影激活：始终拦截
                    event.setCanceled(true);
                }
            }
        }
    }

    @SubscribeEvent
    public static void onCheckSpawn(MobSpawnEvent.PositionCheck event) {
        if (!ShadowState.isEnabled()) return;

        // While the shadow sun is active the noon list is not enforced, so those mobs may spawn.
        if (ShadowSunEventHandler.isShadowSunActive()) {
            return;
        }

        // 阴影太阳未激活时，拒绝配置中正午生成列表里的生物
        ResourceLocation entityId = event.getEntity().m_6095_().m_204041_().m_205785_().m_135782_();
        List<? extends String> noonSpawns = ShadowConfig.INSTANCE.shadowSunNoonSpawn.get();
        // Matching is on the full namespace:path text, such as born_in_chaos_v1:nightmare_stalker;
        // an empty list denies nothing, and unlisted mobs keep the default result.
        if (noonSpawns.contains(entityId.toString())) {
            event.setResult(Event.Result.DENY);
        }
    }
}
