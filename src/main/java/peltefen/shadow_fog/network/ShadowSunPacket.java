/*
 * Carries the shadow sun flag from server to client. Encode writes active then silent, and decode
 * reads them back in that order. Handle sets the flag in ShadowState on the client main thread
 * and, unless silent, shows the start or end message to the local player.
 */
package peltefen.shadow_fog.network;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraftforge.network.NetworkEvent;

import peltefen.shadow_fog.ShadowEffectMod;
import peltefen.shadow_fog.ShadowState;

/** 阴影太阳状态同步到客户端。silent=true 时跳过发给玩家的通知消息。 */
public class ShadowSunPacket {

    private final boolean active;
    private final boolean silent;

    /**
     * Defaults to not silent, so the client shows the message.
     */
    public ShadowSunPacket(boolean active) {
        this(active, false);
    }

    public ShadowSunPacket(boolean active, boolean silent) {
        this.active = active;
        this.silent = silent;
    }

    public static void encode(ShadowSunPacket pkt, FriendlyByteBuf buf) {
        buf.writeBoolean(pkt.active);
        buf.writeBoolean(pkt.silent);
    }

    public static ShadowSunPacket decode(FriendlyByteBuf buf) {
        // Arguments evaluate left to right, so the first boolean read becomes active and the
        // second silent, matching encode.
        return new ShadowSunPacket(buf.readBoolean(), buf.readBoolean());
    }

    public static void handle(ShadowSunPacket pkt, Supplier<NetworkEvent.Context> ctxSup) {
        NetworkEvent.Context ctx = ctxSup.get();
        ctx.enqueueWork(() -> {
            ShadowState.setShadowSunActive(pkt.active);
            ShadowEffectMod.LOGGER.info("[shadow_fog] Client received shadow sun: {}", pkt.active);
            if (!pkt.silent) {
                LocalPlayer player = Minecraft.m_91087_().f_91074_;
                // With no local player the state is still updated and only the message is skipped.
                if (player != null) {
                    String key = pkt.active ? "shadow_fog.sun.start" : "shadow_fog.sun.end";
                    player.m_5661_(Component.m_237115_(key), false);
                }
            }
        });
        // Marked handled at once; the queued work runs later on the main thread.
        ctx.setPacketHandled(true);
    }
}
