/*
 * On each player login, the server loads the master and debuff flags from the overworld SavedData
 * and the fog-screen flag from config into the shared ShadowState. It then sends only that player
 * a sync packet and the current shadow-sun state.
 */
package peltefen.shadow_fog.common;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import peltefen.shadow_fog.ShadowConfig;
import peltefen.shadow_fog.ShadowSavedData;
import peltefen.shadow_fog.ShadowState;
import peltefen.shadow_fog.network.PacketHandler;
import peltefen.shadow_fog.network.ShadowSunPacket;
import peltefen.shadow_fog.network.ShadowSyncPacket;

/**
 * 公共事件处理器。
 * PlayerLoggedInEvent 在服务端执行，玩家登录时向其同步当前状态。
 */
@Mod.EventBusSubscriber(modid = "shadow_fog")
public class EventHandlers {

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) {
            MinecraftServer server = sp.m_20194_();
            if (server == null) return;
            ServerLevel overworld = server.m_129783_();
            ShadowSavedData data = ShadowSavedData.get(overworld);
            boolean enabled = data.isEnabled();
            boolean debuff = data.isDebuffEnabled();
            // fog_screen 使用配置默认值
            boolean fogScreen = ShadowConfig.INSTANCE.enableShadowBorder.get();

            // 先更新服务端 ShadowState（供 DebuffHandler 等服务端逻辑使用）
            ShadowState.setEnabled(enabled);
            ShadowState.setDebuffEnabled(debuff);
            ShadowState.setFogScreenEnabled(fogScreen);

            // 再通过网络同步给客户端
            PacketHandler.sendToClient(
                    new ShadowSyncPacket(enabled, debuff, fogScreen), sp);

            // 同步暗影日状态给客户端
            boolean sunActive = ShadowSunEventHandler.isShadowSunActive();
            ShadowState.setShadowSunActive(sunActive);
            PacketHandler.sendToClient(new ShadowSunPacket(sunActive, true), sp);
        }
    }
}
