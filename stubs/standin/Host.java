// Stand-in (stubs/) for the host program: FML's loading of the mod, an integrated server and client in one
// process (as in single player), the server tick, the client frame, and what the player sees.
package standin;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.HashMap;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import io.github.classgraph.ClassGraph;
import io.github.classgraph.ClassInfo;
import io.github.classgraph.Resource;
import io.github.classgraph.ScanResult;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterDimensionSpecialEffectsEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixins;

/**
 * Stands in for the host program in one process: start loads the mod from the class path, fires
 * its setup events and opens a world; login joins one player; each step runs a server tick and
 * then a client frame; screen reports the fog, sky, overlay and sound state that the last frame
 * recorded. The shared static current and BufferUploader.DRAWN carry state between calls, so login
 * must follow start.
 */
public class Host {
    public static final float RENDER_DISTANCE = 192.0f;
    public static final float EYE_HEIGHT = 1.62f;
    private static final DimensionSpecialEffects VANILLA = new DimensionSpecialEffects(192.0f, true, DimensionSpecialEffects.SkyType.NORMAL, false, false);
    private static ScanResult scan;

    public static Host current;

    public final Path gameDir;
    public final EventBus modBus = new EventBus();
    public final FMLJavaModLoadingContext context = new FMLJavaModLoadingContext(modBus);
    public final Map<ResourceLocation, DimensionSpecialEffects> effects = new HashMap<>();
    public final Minecraft mc = new Minecraft();
    public MinecraftServer server;
    public ServerPlayer player;

    // what the last frame showed
    public boolean shadowSky;
    public List<BufferUploader.Draw> skyDraws = List.of(), afterSkyDraws = List.of(), guiDraws = List.of();
    public float darknessGamma;

    private Host(Path gameDir) { this.gameDir = gameDir; }

    /** Contents of the class path resources matching a wildcard (such as assets/x/lang/en_us.json), by path. */
    public static Map<String, String> resources(String wildcard) {
        Map<String, String> found = new TreeMap<>();
        for (Resource r : scan().getResourcesMatchingWildcard(wildcard)) {
            try {
                found.put(r.getPath(), r.getContentAsString());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return found;
    }

    /** The class path as FML scans it: classes with their annotations, and resources. */
    private static synchronized ScanResult scan() {
        if (scan == null) {
            scan = new ClassGraph().overrideClassLoaders(Host.class.getClassLoader()).ignoreParentClassLoaders()
                    .disableJarScanning().enableAnnotationInfo().scan();
        }
        return scan;
    }

    /** Loads the mod as FML does, then starts the server. otherMods: mod ids reported loaded beside it. */
    public static Host start(Path gameDir, Collection<String> otherMods) throws Exception {
        Host host = current = new Host(gameDir);
        Set<String> mods = new LinkedHashSet<>(List.of("shadow_fog", "minecraft", "forge"));
        mods.addAll(otherMods);
        ModList.of(mods);
        Mixins.load(Host.class.getClassLoader(), true);
        registerEntityType("minecraft:cow", MobCategory.CREATURE);
        registerEntityType("minecraft:zombie", MobCategory.MONSTER);
        if (mods.contains("born_in_chaos_v1")) registerEntityType("born_in_chaos_v1:nightmare_stalker", MobCategory.MONSTER);

        String modId = null;
        for (ClassInfo info : scan().getClassesWithAnnotation(Mod.class)) {
            Class<?> modClass = info.loadClass();
            modId = modClass.getAnnotation(Mod.class).value();
            modClass.getConstructor(FMLJavaModLoadingContext.class).newInstance(host.context);
        }
        for (ClassInfo info : scan().getClassesWithAnnotation(Mod.EventBusSubscriber.class)) {
            Class<?> subscriber = info.loadClass();
            Mod.EventBusSubscriber sub = subscriber.getAnnotation(Mod.EventBusSubscriber.class);
            if (!Arrays.asList(sub.value()).contains(FMLEnvironment.dist)) continue;
            IEventBus bus = sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? host.modBus : MinecraftForge.EVENT_BUS;
            bus.register(subscriber);
        }
        // RegisterEvent is posted once and for no particular registry, whereas FML posts it once
        // for each registry.
        host.modBus.post(new RegisterEvent());
        ForgeConfigSpec common = host.context.configs.get(ModConfig.Type.COMMON);
        // Only the COMMON config is loaded, and only from the file of the last @Mod class found.
        if (common != null) common.load(gameDir.resolve("config/" + modId + "-common.toml"));
        host.modBus.post(new FMLCommonSetupEvent());
        host.modBus.post(new FMLClientSetupEvent());
        host.modBus.post(new RegisterDimensionSpecialEffectsEvent(host.effects));

        host.startServer(gameDir.resolve("world"));
        return host;
    }

    /** Starts the integrated server on a world folder, as opening a world in single player does. */
    public void startServer(Path worldDir) {
        server = new MinecraftServer(worldDir);
        registerCommands();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.dispatcher));
    }

    private static void registerEntityType(String id, MobCategory category) {
        ForgeRegistries.ENTITY_TYPES.register(ResourceLocation.parse(id), new EntityType<>(Mob::new, category));
    }

    /** /time set <ticks> and /tick step <n> (n server ticks, each followed by a client frame). */
    private void registerCommands() {
        ArgumentType<Integer> number = token -> {
            try {
                return Integer.parseInt(token);
            } catch (NumberFormatException e) {
                throw new CommandSyntaxException("Invalid integer '" + token + "'");
            }
        };
        server.dispatcher.register(Commands.m_82127_("time").then(Commands.m_82127_("set")
                .then(Commands.m_82129_("ticks", number).executes(c -> {
                    int ticks = c.getArgument("ticks", Integer.class);
                    // Sets the day time of the overworld only, and takes only a plain integer,
                    // unlike vanilla /time set, which sets every level and also accepts units and
                    // named times.
                    server.m_129783_().dayTime = ticks;
                    c.getSource().m_288197_(() -> Component.m_237113_("Set the time to " + ticks), true);
                    return 1;
                }))));
        server.dispatcher.register(Commands.m_82127_("tick").then(Commands.m_82127_("step")
                .then(Commands.m_82129_("n", number).executes(c -> {
                    step(c.getArgument("n", Integer.class));
                    return 1;
                }))));
    }

    /** A player joins the overworld at 0.5, 64, 0.5 with this client. */
    public ServerPlayer login(String name, int permissionLevel) {
        ServerLevel overworld = server.m_129783_();
        player = new ServerPlayer(overworld, name, permissionLevel);
        // The player always joins at this fixed point rather than at the world spawn.
        player.m_7678_(0.5, ServerLevel.GROUND, 0.5, 0, 0);
        mc.f_91073_ = new ClientLevel(overworld.m_46472_());
        mc.f_91074_ = player.client = new LocalPlayer(mc.f_91073_, name);
        server.players.add(player);
        syncClient();
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /** Runs a command line as the player; 0 when it failed. */
    public int command(String line) {
        return Commands.performCommand(server.dispatcher, new CommandSourceStack(player), line.startsWith("/") ? line.substring(1) : line);
    }

    public void step(int ticks) {
        for (int i = 0; i < ticks; i++) {
            tick();
            frame();
        }
    }

    public void tick() {
        ServerLevel level = server.m_129783_();
        // No entities, chunks or weather are ticked between START and END, and the game time stays
        // the same; only the day time advances.
        level.dayTime++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, level));
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, level));
        for (ServerPlayer p : List.copyOf(server.players)) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, p));
            p.f_19797_++;
            p.tickEffects();
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, p));
        }
    }

    /** Natural spawning of a mob at the ground of x, z: the position check, then addFreshEntity. */
    public boolean spawnNatural(String id, int x, int z) {
        ServerLevel level = server.m_129783_();
        Mob mob = (Mob) ForgeRegistries.ENTITY_TYPES.getValue(ResourceLocation.parse(id)).m_20615_(level);
        BlockPos pos = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, new BlockPos(x, 0, z));
        mob.m_7678_(x + 0.5, pos.y(), z + 0.5, 0, 0);
        MobSpawnEvent.PositionCheck check = new MobSpawnEvent.PositionCheck(mob, MobSpawnType.NATURAL);
        MinecraftForge.EVENT_BUS.post(check);
        // Here DEFAULT and ALLOW both let the mob spawn. In Forge, DEFAULT leaves the vanilla
        // spawn-rule and obstruction checks in force, but this method never runs those checks.
        if (check.getResult() == Event.Result.DENY) return false;
        mob.m_6518_(level, level.m_6436_(pos), MobSpawnType.NATURAL, null, null);
        return level.m_7967_(mob);
    }

    /** The client's copy of its player and of the day time, as the server sends them. */
    private void syncClient() {
        LocalPlayer local = mc.f_91074_;
        local.m_7678_(player.x, player.y, player.z, player.yRot, player.xRot);
        local.gameMode = player.gameMode;
        local.equipment.clear();
        local.equipment.putAll(player.equipment);
        local.effects.clear();
        local.effects.putAll(player.effects);
        mc.f_91073_.dayTime = player.m_9236_().m_46468_();
    }

    public void frame() {
        syncClient();
        for (TickEvent.Phase phase : TickEvent.Phase.values()) MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(phase));
        for (TickEvent.Phase phase : TickEvent.Phase.values()) MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(phase));
        BufferUploader.DRAWN.clear();
        ClientLevel level = mc.f_91073_;
        LocalPlayer local = mc.f_91074_;
        Camera camera = mc.f_91063_.m_109153_();
        camera.position = new Vec3(local.x, local.y + EYE_HEIGHT, local.z);
        DimensionSpecialEffects sky = effects.getOrDefault(level.m_46472_().m_135782_(), VANILLA);

        // fog colour: the plains fog colour for the sun's height, then ComputeFogColor
        float brightness = Math.max(0f, Math.min(1f, (float) Math.cos(level.m_46942_(0f) * Math.PI * 2) * 2f + 0.5f));
        Vec3 fog = sky.m_5927_(new Vec3(0.753, 0.847, 1.0), brightness);
        ViewportEvent.ComputeFogColor color = new ViewportEvent.ComputeFogColor(camera, (float) fog.f_82479_, (float) fog.f_82480_, (float) fog.f_82481_);
        MinecraftForge.EVENT_BUS.post(color);
        RenderSystem.setShaderFogColor(color.getRed(), color.getGreen(), color.getBlue(), 1.0f);

        // fog distances: vanilla's unless RenderFog is cancelled
        float vanillaNear = RENDER_DISTANCE * 0.9f;
        ViewportEvent.RenderFog renderFog = new ViewportEvent.RenderFog(camera, vanillaNear, RENDER_DISTANCE);
        boolean custom = MinecraftForge.EVENT_BUS.post(renderFog);
        float near = custom ? renderFog.getNearPlaneDistance() : vanillaNear;
        float far = custom ? renderFog.getFarPlaneDistance() : RENDER_DISTANCE;
        Runnable setupFog = () -> {
            RenderSystem.shaderFogStart = near;
            RenderSystem.shaderFogEnd = far;
        };
        setupFog.run();

        BlockPos pos = local.m_20183_();
        boolean customSky = sky.renderSky(level, (int) level.m_46468_(), 0f, new PoseStack(), camera, new Matrix4f(),
                sky.m_5781_(pos.x(), pos.z()), setupFog);
        skyDraws = drawsSince(0);
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_SKY, new PoseStack(), 0f));
        afterSkyDraws = drawsSince(skyDraws.size());
        shadowSky = customSky || !afterSkyDraws.isEmpty();
        darknessGamma = mc.lightTexture.m_234319_(0f);
        // Every vanilla overlay gets only a Post event, each frame. No Pre event is posted, so
        // cancelling an overlay has no effect here.
        for (VanillaGuiOverlay overlay : VanillaGuiOverlay.values()) {
            MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(new NamedGuiOverlay(overlay.id())));
        }
        guiDraws = drawsSince(skyDraws.size() + afterSkyDraws.size());
    }

    private static List<BufferUploader.Draw> drawsSince(int from) {
        return List.copyOf(BufferUploader.DRAWN.subList(from, BufferUploader.DRAWN.size()));
    }

    /** The strongest alpha of the GUI overlay drawn in the last frame. */
    public float borderAlpha() {
        return (float) guiDraws.stream().flatMap(d -> d.buffer().vertices().stream())
                .mapToDouble(BufferBuilder.Vertex::a).max().orElse(0);
    }

    /** One line of what the player sees after the last frame. */
    public String screen() {
        float[] fog = RenderSystem.shaderFogColor;
        String music = mc.m_91106_().playing.stream().map(s -> s.getLocation().toString()).collect(Collectors.joining(","));
        String effectList = mc.f_91074_.effects.values().stream().map(Object::toString).collect(Collectors.joining(", "));
        return String.format(Locale.ROOT, "[screen] time=%d sky=%s fog=%.3f,%.3f,%.3f fog_distance=%.1f-%.1f border_alpha=%.2f"
                        + " music=%s darkness_gamma=%.2f effects=%s",
                mc.f_91073_.m_46468_(), shadowSky ? "shadow" : "vanilla", fog[0], fog[1], fog[2],
                RenderSystem.shaderFogStart, RenderSystem.shaderFogEnd, borderAlpha(),
                music.isEmpty() ? "none" : music, darknessGamma, effectList.isEmpty() ? "none" : effectList);
    }

    /** The client leaves (stopping its sounds), then the server stops and saves its data. */
    public void stop() throws IOException {
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        mc.m_91106_().m_120386_(null, null);
        server.players.clear();
        // Saves only the data storage, and posts no ServerStoppingEvent before ServerStoppedEvent,
        // unlike a real server stop.
        server.m_129783_().m_8895_().save();
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent());
    }
}
