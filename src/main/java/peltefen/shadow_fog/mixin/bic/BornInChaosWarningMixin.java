/*
 * Mixin on ServerPlayer that drops outgoing system messages resembling a Nightmare Stalker
 * warning, but only while the replace switch is on and the born_in_chaos_v1 mod is loaded.
 */
package peltefen.shadow_fog.mixin.bic;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.ModList;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import peltefen.shadow_fog.ShadowConfig;

/**
 * 拦截发给玩家的系统消息，在替换模式开启且 BornInChaos 已加载时，
 * 过滤掉 Nightmare Stalker 的接近警告。
 * <p>
 * 检测基于文本匹配：消息文本（转小写后）包含任一关键词即取消发送。
 */
@Mixin(ServerPlayer.class)
public class BornInChaosWarningMixin {

    /**
     * Entries must be lower case because the message text is lowercased before matching; any
     * substring hit, including a translation key shown as plain text, cancels the whole message.
     */
    private static final String[] BIC_NS_WARNINGS = {
        "something is chasing you",
        "something is watching you",
        "you feel like something",
        "nightmare stalker",
        "born_in_chaos_v1.nightmare",
        "nightmare_stalker"
    };

    /**
     * Injected at HEAD and cancellable, so ci.cancel() stops the message before the method body
     * runs; remap is off, so the method name is used as written.
     */
    @Inject(method = "m_213846_", at = @At("HEAD"), cancellable = true, remap = false)
    private void shadow_fog$filterBornInChaosWarnings(Component component, CallbackInfo ci) {
        if (!ShadowConfig.INSTANCE.replaceBornInChaosSpawn.get()) return;
        if (!ModList.get().isLoaded("born_in_chaos_v1")) return;

        String text = component.getString().toLowerCase();
        for (String warning : BIC_NS_WARNINGS) {
            if (text.contains(warning)) {
                ci.cancel();
                return;
            }
        }
    }
}
