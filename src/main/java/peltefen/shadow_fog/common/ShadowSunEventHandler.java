/*
 * Runs the shadow-sun cycle on the server from overworld tick events. Each day, the window from
 * tick 22800 through midnight to 12600 allows one random roll, or a guaranteed day from SavedData,
 * to start a shadow sun, which ends when the window closes. All state sits in static fields shared
 * by the tick handler and the entry points forceStart, forceStop, scheduleForNextDay and forceSet.
 * Each activation or end is mirrored into SavedData, ShadowState and a broadcast packet, and after
 * tick 6000 an active day may spawn a born_in_chaos creature near each player.
 */
package peltefen.shadow_fog.common;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import peltefen.shadow_fog.ShadowConfig;
import peltefen.shadow_fog.ShadowEffectMod;
import peltefen.shadow_fog.ShadowSavedData;
import peltefen.shadow_fog.ShadowState;
import peltefen.shadow_fog.network.PacketHandler;
import peltefen.shadow_fog.network.ShadowSunPacket;

/**
 * 暗影日事件管理器（仅服务端）。
 * 每个 Minecraft 日的 22800~12600 tick 范围内单次抽取成功后生效。
 * 6000 tick 后，若 born_in_chaos 已加载，在每名玩家周围 200 格内刷新一只 Nightmare Stalker。
 * 此 Handler 全程仅在逻辑服务端运行。
 */
@Mod.EventBusSubscriber(modid = "shadow_fog")
public class ShadowSunEventHandler {

    /**
     * One generator serves both the daily roll and the spawn offsets and yaw.
     */
    private static final Random RANDOM = new Random();

    // 每日时间窗口 [22800, 12600]，注意窗口跨越 24000 边界
    private static final long WINDOW_START = 22800L;
    private static final long WINDOW_END = 12600L;
    private static final int CHECK_INTERVAL = 20;
    private static final long NOON_TICK = 6000L;
    private static final int NOON_SPAWN_RADIUS = 200;
    private static final ResourceLocation NIGHTMARE_STALKER_ID =
            ResourceLocation.fromNamespaceAndPath("born_in_chaos_v1", "nightmare_stalker");

    /**
     * Null means the mod-loaded check has not run yet; once set, the value is kept, and
     * onServerStopped does not reset it.
     */
    private static Boolean bornInChaosLoaded = null;
    private static boolean shadowSunActive = false;
    private static boolean noonSpawnTriggered = false;
    private static boolean hasRolledThisWindow = false; // 本窗口内是否已抽过奖
    private static boolean rollFailed = false;          // 抽奖失败后停止定期重判
    private static int safetyCheckCounter = 0;          // 用于延迟激活的安全定期检测
    private static boolean scheduledForNext = false;    // 窗口外手动开启的暗影日，推迟到下一窗口
    /**
     * These fields live as long as the class, so values carry across worlds unless onServerStopped
     * resets them.
     */
    private static boolean needsInit = true;           // 首次 tick 需从 SavedData 加载状态

    @SubscribeEvent
    public static void onServerTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        // 仅在主世界 ServerLevel 执行
        if (!(event.level instanceof ServerLevel serverLevel)) return;
        if (serverLevel.m_46472_() != Level.f_46428_) return;

        long timeInDay = serverLevel.m_46468_() % 24000L;

        // 首次 tick：从 SavedData 加载 shadowSunActive 状态
        if (needsInit) {
            needsInit = false;
            ShadowSavedData data = ShadowSavedData.get(serverLevel);
            shadowSunActive = data.isShadowSunActive();
            ShadowState.setShadowSunActive(shadowSunActive);
            PacketHandler.sendToAll(new ShadowSunPacket(shadowSunActive, true));
            return;
        }

        // 判断当前是否在窗口期内
        boolean inWindow = (timeInDay >= WINDOW_START || timeInDay <= WINDOW_END);

        // 时间循环处理：过了窗口时间 → 结束当前暗影日 + 重置
        ShadowSavedData data = ShadowSavedData.get(serverLevel);
        // Leaving the window rearms the roll and safety flags for the next day and ends an active
        // shadow sun, whether it was rolled or started by hand.
        if (!inWindow) {
            safetyCheckCounter = 0;
            hasRolledThisWindow = false;
            rollFailed = false;
            if (shadowSunActive) {
                endShadowSun(data);
            }
            return;
        }

        // 窗口期内到达配置时间点后，仅触发一次抽奖
        if (!hasRolledThisWindow) {
            int checkTick = ShadowConfig.INSTANCE.shadowSunCheckTick.get();
            boolean shouldRoll;
            // With checkTick 23500, the roll fires on the first tick at or after 23500, or after
            // midnight up to 12600. With checkTick 1000, it fires between 1000 and 12600.
            if (checkTick >= WINDOW_START) {
                // 检查点位于跨午夜前的部分，午夜之后也视为已到达
                shouldRoll = timeInDay >= checkTick || timeInDay <= WINDOW_END;
            } else {
                shouldRoll = timeInDay >= checkTick && timeInDay <= WINDOW_END;
            }
            if (shouldRoll) {
                hasRolledThisWindow = true;
                // 保底：到达 nextFixedDay 后跳过概率抽取，仅触发一次
                boolean fixedDue = data.getNextFixedDay() >= 0
                        && serverLevel.m_46468_() / 24000L >= data.getNextFixedDay();
                if (fixedDue) data.setNextFixedDay(-1);
                // nextFloat is in [0,1), so a rate of 0.25 succeeds in about one window in four
                // and a rate of 0 never. An already active shadow sun or a disabled master switch
                // also counts as a failed roll.
                if ((fixedDue || RANDOM.nextFloat() < ShadowConfig.INSTANCE.shadowDayRate.get())
                        && data.isEnabled() && !shadowSunActive) {
                    activateShadowSun(data);
                } else {
                    rollFailed = true; // 抽奖失败，后续不再重判
                }
            }
        }

        // 延迟调度：在下一个时间窗口内激活
        if (scheduledForNext && !shadowSunActive && data.isEnabled()) {
            scheduledForNext = false;
            activateShadowSun(data);
        }

        // 安全网：未判定失败时，每 CHECK_INTERVAL tick 检查一次，
        // 若暗影日未激活且总开关开启则激活
        if (hasRolledThisWindow && !rollFailed) {
            safetyCheckCounter++;
            if (safetyCheckCounter >= CHECK_INTERVAL) {
                safetyCheckCounter = 0;
                if (!shadowSunActive && data.isEnabled()) {
                    activateShadowSun(data);
                }
            }
        }

        // 6000 tick 后刷出 Stalker（仅在暗影日期间，每次激活只触发一次）
        if (shadowSunActive
                && timeInDay >= NOON_TICK
                && timeInDay <= WINDOW_END
                && !noonSpawnTriggered) {
            noonSpawnTriggered = true;
            trySpawnNightmareStalker(serverLevel);
        }
    }

    private static void activateShadowSun(ShadowSavedData data) {
        shadowSunActive = true;
        noonSpawnTriggered = false;
        data.setShadowSunActive(true);
        PacketHandler.sendToAll(new ShadowSunPacket(true));
        ShadowState.setShadowSunActive(true); // 同步服务端 ShadowState
    }

    private static void endShadowSun(ShadowSavedData data) {
        shadowSunActive = false;
        noonSpawnTriggered = false;
        data.setShadowSunActive(false);
        PacketHandler.sendToAll(new ShadowSunPacket(false));
        ShadowState.setShadowSunActive(false); // 同步服务端 ShadowState
    }

    private static void trySpawnNightmareStalker(ServerLevel level) {
        // The config switch is read on every call, while mod presence is looked up only once and
        // cached.
        if (!ShadowConfig.INSTANCE.bornInChaosSpawnEnabled.get()) return;
        if (bornInChaosLoaded == null) {
            bornInChaosLoaded = ModList.get().isLoaded("born_in_chaos_v1");
        }
        if (!bornInChaosLoaded) return;

        EntityType<?> stalkerType = ForgeRegistries.ENTITY_TYPES.getValue(NIGHTMARE_STALKER_ID);
        if (stalkerType == null) return;

        // Each player in this level outside the two exempt modes gets one spawn attempt. A missing
        // position or an entity that m_20615_ cannot create skips that player only.
        for (ServerPlayer player : level.m_6907_()) {
            if (player.m_7500_() || player.m_5833_()) continue;
            BlockPos spawnPos = findSpawnPos(level, player.m_20183_(), NOON_SPAWN_RADIUS);
            if (spawnPos == null) continue;

            Entity entity = stalkerType.m_20615_(level);
            if (entity == null) continue;

            // Centers the entity on the block with +0.5 on x and z, a random yaw in [0, 360) and a
            // pitch of 0.
            entity.m_7678_(
                    spawnPos.m_123341_() + 0.5,
                    spawnPos.m_123342_(),
                    spawnPos.m_123343_() + 0.5,
                    RANDOM.nextFloat() * 360.0f,
                    0.0f
            );

            if (entity instanceof Mob mob) {
                // Only Mob instances pass through m_6518_ with MobSpawnType.EVENT before being
                // added to the level.
                mob.m_6518_(level, level.m_6436_(spawnPos), MobSpawnType.EVENT, null, null);
            }

            level.m_7967_(entity);
            ShadowEffectMod.LOGGER.info("[shadow_fog] Spawned Nightmare Stalker near {} at {}",
                    player.m_7755_().getString(), spawnPos);
        }
    }

    private static BlockPos findSpawnPos(ServerLevel level, BlockPos center, int radius) {
        // Up to 16 random columns are tried. With radius 200, each offset is nextInt(401) - 200,
        // so -200 to 200 per axis, a square whose corners are about 283 blocks away.
        for (int attempt = 0; attempt < 16; attempt++) {
            int dx = RANDOM.nextInt(radius * 2 + 1) - radius;
            int dz = RANDOM.nextInt(radius * 2 + 1) - radius;
            BlockPos pos = center.m_7918_(dx, 0, dz);
            // Takes the top of the column from the heightmap that ignores leaves, and accepts it
            // only if m_46749_ passes and the block below fails m_60795_. Returns null after 16
            // misses.
            BlockPos ground = level.m_5452_(
                    Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, pos);
            if (level.m_46749_(ground) && !level.m_8055_(ground.m_7495_()).m_60795_()) {
                return ground;
            }
        }
        return null;
    }

    public static boolean isShadowSunActive() {
        return shadowSunActive;
    }

    /**
     * 手动开始暗影日（跳过概率抽取，时间窗口由调用方检查）。
     */
    public static void forceStart() {
        // Only static flags change. The roll flags are cleared, so the window's roll can still run
        // later; it will find the sun active, mark the roll failed, and so keep the safety net
        // off.
        shadowSunActive = true;
        noonSpawnTriggered = false;
        hasRolledThisWindow = false;
        rollFailed = false;
        scheduledForNext = false;
        // 调用方负责写入 SavedData 并广播
    }

    /**
     * 延迟调度：在下一个时间窗口内激活暗影日。
     */
    public static void scheduleForNextDay() {
        scheduledForNext = true;
    }

    /**
     * Uses the same test as the tick handler, so the command's window check agrees with it.
     */
    public static boolean isInWindow(long timeInDay) {
        return timeInDay >= WINDOW_START || timeInDay <= WINDOW_END;
    }

    /**
     * 手动停止暗影日。
     * 调用方负责写入 SavedData 并广播。
     */
    public static void forceStop() {
        // Marking the window as rolled and failed blocks both the roll and the safety net until
        // the next out-of-window tick resets them.
        shadowSunActive = false;
        noonSpawnTriggered = false;
        safetyCheckCounter = 0;
        hasRolledThisWindow = true; // 本窗口不再抽取，手动停止保持到窗口结束
        rollFailed = true;
        scheduledForNext = false;
    }

    /**
     * 服务端停止（退出世界）：清除本世界的标记，下一个世界首次 tick 时重新从 SavedData 加载。
     */
    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // forceStop clears the active and schedule flags first. The roll flags are then cleared so
        // the next world starts fresh, and needsInit makes its first overworld tick reload from
        // SavedData.
        forceStop();
        hasRolledThisWindow = false;
        rollFailed = false;
        needsInit = true;
    }

    /**
     * 直接设置暗影日激活状态，不改动其他标记。
     */
    public static void forceSet(boolean active) {
        // Changes only the in-memory flag; SavedData, ShadowState, clients and the noon spawn flag
        // are left as they were.
        shadowSunActive = active;
    }
}
