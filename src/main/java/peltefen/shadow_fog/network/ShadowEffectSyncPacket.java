/*
 * Sends one on/off flag as a single boolean: encode writes it, decode reads it back, and handle
 * applies it to ShadowState on the receiving side.
 */
package peltefen.shadow_fog.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

import peltefen.shadow_fog.ShadowState;

public class ShadowEffectSyncPacket {

    private final boolean enabled;

    public ShadowEffectSyncPacket(boolean enabled) {
        this.enabled = enabled;
    }

    public static void encode(ShadowEffectSyncPacket packet, FriendlyByteBuf buf) {
        buf.writeBoolean(packet.enabled);
    }

    public static ShadowEffectSyncPacket decode(FriendlyByteBuf buf) {
        return new ShadowEffectSyncPacket(buf.readBoolean());
    }

    public static void handle(ShadowEffectSyncPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // Runs the state change on the main thread rather than the network thread that receives
        // the packet.
        context.enqueueWork(() -> {
            ShadowState.setEnabled(packet.enabled);
        });
        // Marked handled right away, even though the queued work runs later.
        context.setPacketHandled(true);
    }
}
