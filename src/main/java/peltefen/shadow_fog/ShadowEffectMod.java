/*
 * Entry point of the mod: the constructor receives the loading context and wires up the config,
 * sounds, networking and commands. Setup listeners finish the rest later in load order.
 * PacketHandler.register runs in the constructor, while PacketHandler.init waits for common setup.
 * The client-only fog, border, music and shader handlers join the Forge bus only from clientSetup,
 * and that listener is added only on the client distribution.
 */
package peltefen.shadow_fog;

import com.mojang.logging.LogUtils;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.slf4j.Logger;

import peltefen.shadow_fog.client.BGMHandler;
import peltefen.shadow_fog.client.BorderRenderer;
import peltefen.shadow_fog.client.FogHandler;
import peltefen.shadow_fog.client.ShaderCompat;
import peltefen.shadow_fog.command.ShadowCommand;
import peltefen.shadow_fog.network.PacketHandler;

@Mod(ShadowEffectMod.MODID)
public class ShadowEffectMod {

    public static final String MODID = "shadow_fog";
    public static final Logger LOGGER = LogUtils.getLogger();

    public ShadowEffectMod(FMLJavaModLoadingContext context) {
        IEventBus modEventBus = context.getModEventBus();

        modEventBus.addListener(this::commonSetup);
        // Registers a COMMON config backed by the spec built in ShadowConfig's static block.
        context.registerConfig(ModConfig.Type.COMMON, ShadowConfig.SPEC);

        // 注册声音事件
        ModSounds.SOUND_EVENTS.register(modEventBus);

        // 客户端事件注册
        if (FMLEnvironment.dist == Dist.CLIENT) {
            modEventBus.addListener(this::clientSetup);
        }

        // 注册网络包
        PacketHandler.register();

        // 注册命令事件监听
        MinecraftForge.EVENT_BUS.register(new ShadowCommand());
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // Runs during common setup, after PacketHandler.register has already been called in the
        // constructor.
        PacketHandler.init();
    }

    /**
     * Classes rather than instances are registered, so the Forge bus subscribes their static
     * handler methods. ShaderCompat.init is called only after ShaderCompat has been registered.
     */
    private void clientSetup(FMLClientSetupEvent event) {
        // 注册迷雾渲染处理器
        MinecraftForge.EVENT_BUS.register(FogHandler.class);
        // 注册边界渲染器
        MinecraftForge.EVENT_BUS.register(BorderRenderer.class);
        // 注册BGM处理器
        MinecraftForge.EVENT_BUS.register(BGMHandler.class);
        // 注册Shader兼容处理器
        MinecraftForge.EVENT_BUS.register(ShaderCompat.class);
        // 初始化Shader兼容
        ShaderCompat.init();
    }
}
