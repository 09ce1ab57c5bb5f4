/*
 * Owns the mod's single Forge SimpleChannel. register() creates it and init() then adds the
 * message types, so register() must run first: CHANNEL stays null until then, and every other
 * method uses it directly. The version "1" is both the one sent and the only one accepted from
 * either side, so both peers must use the same protocol.
 */
package peltefen.shadow_fog.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

import peltefen.shadow_fog.ShadowEffectMod;

/**
 * 模组网络通道 shadow_fog:main：构造时创建通道，通用设置阶段注册三个网络包。
 */
public class PacketHandler {

    private static final String PROTOCOL_VERSION = "1";
    private static SimpleChannel CHANNEL;

    public static void register() {
        CHANNEL = NetworkRegistry.newSimpleChannel(
                ResourceLocation.fromNamespaceAndPath(ShadowEffectMod.MODID, "main"),
                () -> PROTOCOL_VERSION,
                PROTOCOL_VERSION::equals,
                PROTOCOL_VERSION::equals
        );
    }

    public static void init() {
        // Ids are given in call order (ShadowSyncPacket 0, ShadowSunPacket 1,
        // ShadowEffectSyncPacket 2) and must match on both sides, so new packets belong at the
        // end.
        int id = 0;
        CHANNEL.registerMessage(id++, ShadowSyncPacket.class,
                ShadowSyncPacket::encode, ShadowSyncPacket::decode, ShadowSyncPacket::handle);
        CHANNEL.registerMessage(id++, ShadowSunPacket.class,
                ShadowSunPacket::encode, ShadowSunPacket::decode, ShadowSunPacket::handle);
        CHANNEL.registerMessage(id++, ShadowEffectSyncPacket.class,
                ShadowEffectSyncPacket::encode, ShadowEffectSyncPacket::decode, ShadowEffectSyncPacket::handle);
    }

    /** 发送给所有在线玩家 */
    public static <MSG> void sendToAll(MSG msg) {
        CHANNEL.send(PacketDistributor.ALL.noArg(), msg);
    }

    /** 发送给指定玩家 */
    public static <MSG> void sendToClient(MSG msg, ServerPlayer player) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), msg);
    }
}
