/*
 * On each player tick, re-applies two status effects while the fog, the debuff switch and a shadow
 * sun are all on, unless the player is in an exempt mode or ArmorCheck counts them as wearing the
 * full set. Shadow-sun activity comes from ShadowSunEventHandler's own flag, not from ShadowState.
 */
package peltefen.shadow_fog.common;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import peltefen.shadow_fog.ShadowState;

/**
 * 暗影日 DEBUFF 处理器。
 * 在暗影日期间，若玩家未穿戴完整暗影套装，则每秒施加缓慢和虚弱 4 秒。
 * 此 Handler 全程仅在逻辑服务端运行。
 */
@Mod.EventBusSubscriber(modid = "shadow_fog")
public class DebuffHandler {

    private static final int DEBUFF_INTERVAL = 20;   // 每20 tick 施加一次
    /**
     * The duration is four times the interval, so each effect is refreshed with 60 ticks still
     * left and never lapses between applications. Once the shadow sun ends, the effects wear off
     * within at most 80 ticks.
     */
    private static final int DEBUFF_DURATION  = 80;   // 效果持续 80 tick（4 秒），留出余量

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // 仅在阶段结束时处理
        if (event.phase != TickEvent.Phase.END) return;

        // 仅在开启状态下生效
        if (!ShadowState.isEnabled()) return;

        // DEBUFF 开关控制
        if (!ShadowState.isDebuffEnabled()) return;

        // 仅在暗影日期间生效
        if (!ShadowSunEventHandler.isShadowSunActive()) return;

        Player player = event.player;

        // 确保在服务端执行
        if (player.m_9236_().m_5776_()) return;

        // 创造模式/旁观模式免疫
        if (player.m_7500_() || player.m_5833_()) return;

        // 穿了完整暗影套装则免疫
        if (ArmorCheck.isWearingFullSet(player)) return;

        // 每秒触发一次
        if (player.f_19797_ % DEBUFF_INTERVAL == 0) {
            applyDebuff(player);
        }
    }

    private static void applyDebuff(Player player) {
        // 缓慢效果（时长 4 秒）
        player.m_7292_(new MobEffectInstance(
                MobEffects.f_19597_,
                DEBUFF_DURATION,
                0,          // amplifier 0 = 等级 I
                false,      // ambient
                false,      // showParticles
                true        // showIcon
        ));
        // 虚弱Ⅱ（时长 4 秒）
        player.m_7292_(new MobEffectInstance(
                MobEffects.f_19613_,
                DEBUFF_DURATION,
                1,          // amplifier 1 = 等级 II
                false,
                false,
                true
        ));
    }
}
