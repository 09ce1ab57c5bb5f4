/*
 * Registers admin commands that switch the shadow fog on or off, toggle the client fog screen and
 * the shadow-sun debuff, and start or stop a shadow sun by hand. Each executor writes persistent
 * flags to the overworld ShadowSavedData, mirrors them into the static ShadowState, and then
 * broadcasts packets so clients match. The shared sync helper reads the enabled and debuff flags
 * back from SavedData, so each handler must store its value there before calling it. Manual
 * shadow-sun control goes through ShadowSunEventHandler's static flags, which its tick handler
 * also reads.
 */
package peltefen.shadow_fog.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import peltefen.shadow_fog.ShadowConfig;
import peltefen.shadow_fog.ShadowSavedData;
import peltefen.shadow_fog.ShadowState;
import peltefen.shadow_fog.common.ShadowSunEventHandler;
import peltefen.shadow_fog.network.PacketHandler;
import peltefen.shadow_fog.network.ShadowSunPacket;
import peltefen.shadow_fog.network.ShadowSyncPacket;

public class ShadowCommand {

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        // The four subcommands are built twice, under /etbw2 shadow_fog and under the /shadow_fog
        // root, and each build call returns a fresh node, so the two trees are registered
        // independently.
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
        // 注册 /etbw2 命令
        LiteralArgumentBuilder<CommandSourceStack> etbw2Root = Commands.m_82127_("etbw2")
                .requires((source) -> source.m_6761_(2));
        LiteralArgumentBuilder<CommandSourceStack> aliasRoot = Commands.m_82127_("shadow_fog")
                .requires((source) -> source.m_6761_(2));

        // This inner node has no requires predicate of its own; it is only reachable through
        // etbw2Root, whose m_6761_(2) predicate gates it.
        LiteralArgumentBuilder<CommandSourceStack> shadowFogNode = Commands.m_82127_("shadow_fog")
                .then(buildEnableCommand())
                .then(buildFogScreenCommand())
                .then(buildDebuffCommand())
                .then(buildShadowSunCommand());

        dispatcher.register(etbw2Root.then(shadowFogNode));

        // 同时注册 /shadow_fog 别名命令
        dispatcher.register(aliasRoot
                .then(buildEnableCommand())
                .then(buildFogScreenCommand())
                .then(buildDebuffCommand())
                .then(buildShadowSunCommand()));
    }
    // 总开关命令：持久化到 SavedData 并同步给所有客户端
    private ArgumentBuilder<CommandSourceStack, ?> buildEnableCommand() {
        // Every executor returns 0 without changing anything when m_81372_ gives no level, and
        // returns 1 otherwise.
        return Commands.m_82127_("enable")
                .then(Commands.m_82129_("value", BoolArgumentType.bool())
                        .executes(ctx -> {
                            boolean value = BoolArgumentType.getBool(ctx, "value");
                            ServerLevel level = ctx.getSource().m_81372_();
                            if (level == null) return 0;

                            // 1. 持久化总开关状态
                            ShadowSavedData data = ShadowSavedData.get(
                                    level.m_7654_().m_129783_());
                            // Stored first because syncFullStateToAll reads isEnabled back from
                            // SavedData; reversing the order would broadcast the old value.
                            data.setEnabled(value);

                            if (value) {
                                // ===== 开启毒雾效果 =====
                                // 保底间隔：从今天起第 N 天必定触发一次暗影日
                                int fixedDays = ShadowConfig.INSTANCE.shadowFixedIntervalDays.get();
                                // The day number is m_46468_ divided by 24000. With 250000 (day
                                // 10) and fixedDays 7, the guaranteed shadow sun is due on day 17,
                                // and the tick handler fires it once then resets the field to -1.
                                // A fixedDays of zero or less leaves any earlier due day in place.
                                if (fixedDays > 0) data.setNextFixedDay(level.m_46468_() / 24000L + fixedDays);
                                ShadowState.setEnabled(true);
                                syncFullStateToAll(level.m_7654_());

                                ctx.getSource().m_288197_(
                                        () -> Component.m_237113_("§5§l暗影迷雾笼罩了这个世界..."), true
                                );
                            } else {
                                // ===== 关闭毒雾效果 =====
                                // 关闭时同时停止暗影日
                                ShadowSunEventHandler.forceStop();
                                ShadowState.setShadowSunActive(false);
                                data.setShadowSunActive(false);
                                // forceStop only resets the handler's static flags, so state,
                                // SavedData and clients are updated here one by one. It also marks
                                // the window as already rolled, so no new shadow sun starts until
                                // the window ends.
                                PacketHandler.sendToAll(new ShadowSunPacket(false, true));

                                ShadowState.setEnabled(false);
                                syncFullStateToAll(level.m_7654_());

                                ctx.getSource().m_288197_(
                                        () -> Component.m_237113_("§d暗影迷雾褪去，§a世界重获新生..."), true
                                );
                            }

                            return 1;
                        })
                );
    }

    // 独立开关：只控制客户端屏障，不影响毒雾效果
    private ArgumentBuilder<CommandSourceStack, ?> buildFogScreenCommand() {
        // fog_screen is never written to SavedData and lives only in ShadowState, so the login
        // handler's reset to the config default replaces whatever this command set.
        return Commands.m_82127_("fog_screen")
                .then(Commands.m_82129_("value", BoolArgumentType.bool())
                        .executes(ctx -> {
                            boolean value = BoolArgumentType.getBool(ctx, "value");
                            ServerLevel level = ctx.getSource().m_81372_();
                            if (level == null) return 0;

                            // 独立控制客户端屏障，不影响 isEnabled 开关
                            ShadowState.setFogScreenEnabled(value);
                            syncFullStateToAll(level.m_7654_());

                            ctx.getSource().m_288197_(
                                    () -> Component.m_237113_("[shadow_fog] Fog screen border " + (value ? "enabled" : "disabled")),
                                    true
                            );
                            return 1;
                        })
                );
    }

    // 独立开关：控制暗影日 DEBUFF
    private ArgumentBuilder<CommandSourceStack, ?> buildDebuffCommand() {
        return Commands.m_82127_("shadow_sun_debuff")
                .then(Commands.m_82129_("value", BoolArgumentType.bool())
                        .executes(ctx -> {
                            boolean value = BoolArgumentType.getBool(ctx, "value");
                            ServerLevel level = ctx.getSource().m_81372_();
                            if (level == null) return 0;

                            // 1. 更新 SavedData（持久化独立开关）
                            ShadowSavedData data = ShadowSavedData.get(
                                    level.m_7654_().m_129783_());
                            // Unlike fog_screen, this flag is persisted, and the sync reads it
                            // back from SavedData, so this write must precede the sync.
                            data.setDebuffEnabled(value);

                            // 2. 更新 ShadowState 并同步
                            ShadowState.setDebuffEnabled(value);
                            syncFullStateToAll(level.m_7654_());

                            ctx.getSource().m_288197_(
                                    () -> Component.m_237113_("[shadow_fog] Shadow sun DEBUFF " + (value ? "enabled" : "disabled")),
                                    true
                            );
                            return 1;
                        })
                );
    }

    // 手动控制暗影日
    private ArgumentBuilder<CommandSourceStack, ?> buildShadowSunCommand() {
        return Commands.m_82127_("shadow_sun")
                .then(Commands.m_82127_("start")
                        .executes(ctx -> {
                            ServerLevel level = ctx.getSource().m_81372_();
                            if (level == null) return 0;

                            ShadowSavedData data = ShadowSavedData.get(
                                    level.m_7654_().m_129783_());
                            // The remainder gives the tick within the day. For example, 48500 %
                            // 24000 = 500, which is in the window because it is at most 12600.
                            long timeInDay = level.m_46468_() % 24000L;

                            // 只在 22800~12600 时间段内允许触发
                            if (ShadowSunEventHandler.isInWindow(timeInDay)) {
                                // forceStart only flips static flags, so SavedData, ShadowState
                                // and the broadcast follow here; without them, clients and a
                                // restart would not see the manual start.
                                ShadowSunEventHandler.forceStart();
                                ShadowState.setShadowSunActive(true);
                                data.setShadowSunActive(true);
                                PacketHandler.sendToAll(new ShadowSunPacket(true, true));
                                ctx.getSource().m_288197_(
                                        () -> Component.m_237113_("[shadow_fog] Shadow sun STARTED (manual)"),
                                        true
                                );
                            } else {
                                // 不在时间段内，延迟到下一个时间窗口
                                ShadowSunEventHandler.scheduleForNextDay();
                                ctx.getSource().m_288197_(
                                        () -> Component.m_237113_("§e[shadow_fog] 当前不在 22800~12600 时间段，已延迟至次日黄昏触发"),
                                        true
                                );
                            }
                            return 1;
                        })
                )
                .then(Commands.m_82127_("stop")
                        .executes(ctx -> {
                            ServerLevel level = ctx.getSource().m_81372_();
                            if (level == null) return 0;

                            ShadowSavedData data = ShadowSavedData.get(
                                    level.m_7654_().m_129783_());
                            // Same steps as turning the fog off. The manual stop holds for the
                            // rest of the current window because forceStop blocks both the roll
                            // and the safety net.
                            ShadowSunEventHandler.forceStop();
                            ShadowState.setShadowSunActive(false);
                            data.setShadowSunActive(false);
                            PacketHandler.sendToAll(new ShadowSunPacket(false, true));
                            ctx.getSource().m_288197_(
                                    () -> Component.m_237113_("[shadow_fog] Shadow sun STOPPED"),
                                    true
                            );
                            return 1;
                        })
                );
    }

    /**
     * 发送完整状态同步包，包含总开关、DEBUFF 开关和 fog_screen 开关。
     */
    private void syncFullStateToAll(MinecraftServer server) {
        // Both persisted flags come from the overworld SavedData whichever level ran the command,
        // while fogScreen comes from the in-memory ShadowState; the packet goes to every connected
        // client.
        ServerLevel overworld = server.m_129783_();
        ShadowSavedData data = ShadowSavedData.get(overworld);
        boolean enabled = data.isEnabled();
        boolean debuff = data.isDebuffEnabled();
        boolean fogScreen = ShadowState.isFogScreenEnabled();
        PacketHandler.sendToAll(new ShadowSyncPacket(enabled, debuff, fogScreen));
    }
}
