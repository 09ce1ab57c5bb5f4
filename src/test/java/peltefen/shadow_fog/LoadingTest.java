/*
 * Checks what game start sets up: the sound registration, the packet types on the mod's channel
 * and their order, both command roots, the handler classes listening on the Forge event bus, and
 * the overworld sky effects. It then loads a config file mixing accepted and rejected entries and
 * reads back each value through ShadowConfig. parseRGB is also checked on its own, without a game.
 */
package peltefen.shadow_fog;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import peltefen.shadow_fog.client.BGMHandler;
import peltefen.shadow_fog.client.BorderRenderer;
import peltefen.shadow_fog.client.CustomShadowSkyEffects;
import peltefen.shadow_fog.client.FogHandler;
import peltefen.shadow_fog.client.ShaderCompat;
import peltefen.shadow_fog.command.ShadowCommand;
import peltefen.shadow_fog.network.ShadowEffectSyncPacket;
import peltefen.shadow_fog.network.ShadowSunPacket;
import peltefen.shadow_fog.network.ShadowSyncPacket;
import standin.Host;

@ExtendWith(Sandbox.class)
class LoadingTest {

    @Test
    void loadingRegistersEverything() throws Exception {
        Host host = Sandbox.start("");
        assertSame(ModSounds.SHADOW_SUN_BGM.get(),
                ForgeRegistries.SOUND_EVENTS.getValue(ResourceLocation.parse("shadow_fog:environment.shadow_sun")));
        // The comparison is order-sensitive: the three packet classes must appear in exactly this
        // order.
        assertEquals(List.of(ShadowSyncPacket.class, ShadowSunPacket.class, ShadowEffectSyncPacket.class),
                List.copyOf(NetworkRegistry.CHANNELS.get(ResourceLocation.parse("shadow_fog:main")).messages.keySet()));
        assertTrue(host.server.dispatcher.getRoot().getArguments().stream().map(n -> n.getName()).toList()
                .containsAll(List.of("etbw2", "shadow_fog")));
        List<Object> owners = ((EventBus) MinecraftForge.EVENT_BUS).listeners.stream().map(EventBus.Listener::owner).toList();
        // Each of these classes must own at least one listener on the Forge bus.
        assertTrue(owners.containsAll(List.of(FogHandler.class, BorderRenderer.class, BGMHandler.class, ShaderCompat.class, ShadowCommand.class)));
        // No shader is reported active when no shader mod id is passed.
        assertFalse(ShaderCompat.isShaderActive());
        assertInstanceOf(CustomShadowSkyEffects.class, host.effects.get(ResourceLocation.parse("minecraft:overworld")));
    }

    @Test
    void configFileValuesAreReadAndInvalidOnesKeepTheirDefaults() throws Exception {
        // Each entry pairs with an assertion below: accepted values are kept, and rejected ones
        // leave the default shown there.
        Sandbox.start("""
                [creatures]
                shadowArmorItems = ["mymod:helmet"]
                shadowMonsters = ["no_colon"]
                [shadow_sun_event]
                shadowDayRate = 0.5
                shadowSunCheckTick = 24000
                bgmEnabled = "yes"
                [visual]
                fogRGB = "10,20,30"
                skyRGB = "purple"
                fogStart = 25
                fogRange = 0
                fogBorderMode = "Texture"
                borderAlpha = 300
                shadowSunDimList = ["minecraft:the_nether"]
                """);
        ShadowConfig config = ShadowConfig.INSTANCE;
        assertEquals(List.of("mymod:helmet"), config.shadowArmorItems.get());
        // "no_colon" has no namespace separator, so it is dropped and the list ends up empty.
        assertEquals(List.of(), config.shadowMonsters.get());
        assertEquals(0.5, config.shadowDayRate.get());
        // 24000 is rejected, and the check tick keeps its default of 22800.
        assertEquals(22800, config.shadowSunCheckTick.get());
        // "yes" is not a TOML boolean, so the default true stays.
        assertTrue(config.bgmEnabled.get());
        assertArrayEquals(new float[] {10 / 255f, 20 / 255f, 30 / 255f}, config.getFogRGB());
        // "purple" is not an R,G,B triple, so the default text stays.
        assertEquals("108,73,138", config.skyRGB.get());
        assertEquals(25, config.fogStart.get());
        // fogRange 0 falls back to 20, while fogStart 25 is kept.
        assertEquals(20, config.fogRange.get());
        assertTrue(config.isBorderTextureMode());
        // borderAlpha 300 falls back to 80.
        assertEquals(80, config.borderAlpha.get());
        assertEquals(List.of("minecraft:the_nether"), config.shadowSunDimList.get());
        // Absent from the file, so it keeps its default of 6.
        assertEquals(6, config.shadowFixedIntervalDays.get());
    }

    @Test
    void parseRGBClampsAndFallsBack() {
        float[] fallback = {0.1f, 0.2f, 0.3f};
        // Each part is trimmed, clamped to 0 to 255 and divided by 255: 300 gives 1, -4 gives 0,
        // 128 gives 128/255.
        assertArrayEquals(new float[] {1f, 0f, 128 / 255f}, ShadowConfig.parseRGB("300, -4, 128", fallback));
        // Too few parts, or parts that are not numbers, return the very fallback array passed in.
        assertSame(fallback, ShadowConfig.parseRGB("1,2", fallback));
        assertSame(fallback, ShadowConfig.parseRGB("a,b,c", fallback));
    }
}
