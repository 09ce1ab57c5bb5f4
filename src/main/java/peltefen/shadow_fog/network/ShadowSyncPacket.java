/*
 * Copies three server switches, shadow mode, debuff and fog screen, into the client's ShadowState.
 * The three booleans travel in a fixed order, which encode, decode and the constructor must keep
 * identical.
 */
package peltefen.shadow_fog.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

import peltefen.shadow_fog.ShadowState;

/**
 * 把服务端的阴影模式、减益与雾屏三个开关同步到客户端的 ShadowState。
 */
public class ShadowSyncPacket {

    private final boolean enabled;
    private final boolean debuffEnabled;
    private final boolean fogScreenEnabled;

    public ShadowSyncPacket(boolean enabled, boolean debuffEnabled, boolean fogScreenEnabled) {
        this.enabled = enabled;
        this.debuffEnabled = debuffEnabled;
        this.fogScreenEnabled = fogScreenEnabled;
    }

    public static void encode(ShadowSyncPacket pkt, FriendlyByteBuf buf) {
        buf.writeBoolean(pkt.enabled);
        buf.writeBoolean(pkt.debuffEnabled);
        buf.writeBoolean(pkt.fogScreenEnabled);
    }

    /**
     * Reads in encode's order; since all three values are booleans, reordering either side would
     * swap switches without any error.
     */
    public static ShadowSyncPacket decode(FriendlyByteBuf buf) {
        return new ShadowSyncPacket(
            buf.readBoolean(),
            buf.readBoolean(),
            buf.readBoolean()
        );
    }

    public static void handle(ShadowSyncPacket pkt, Supplier<NetworkEvent.Context> ctxSup) {
        NetworkEvent.Context ctx = ctxSup.get();
        // The setters run later on the main thread through enqueueWork rather than on the network
        // thread.
        ctx.enqueueWork(() -> {
            ShadowState.setEnabled(pkt.enabled);
            ShadowState.setDebuffEnabled(pkt.debuffEnabled);
            ShadowState.setFogScreenEnabled(pkt.fogScreenEnabled);
        });
        ctx.setPacketHandled(true);
    }
}
