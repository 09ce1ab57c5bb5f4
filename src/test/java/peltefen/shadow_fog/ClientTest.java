/*
 * Checks the mod's client-side rendering by driving a Host game through frames and ticks. It then
 * reads what that game left in RenderSystem's fog fields and in the draw lists Host records for
 * the sky pass, the after-sky pass and the GUI. Each test starts its own game from a config text,
 * enables the mod by command, and often starts the shadow sun through Sandbox.shadowSun. Expected
 * colours come from ShadowConfig's parsed fog and sky RGB, and each assertion reads state left by
 * a preceding host.frame() or host.step() call.
 */
package peltefen.shadow_fog;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static peltefen.shadow_fog.Sandbox.NO_ROLL;

import java.util.List;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.level.material.FogType;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import standin.Host;

@ExtendWith(Sandbox.class)
class ClientTest {
    /**
     * Texture of the shadow sun; every ten-draw sky check expects it on the last draw.
     */
    static final String SUN_TEXTURE = "shadow_fog:textures/environment/shadow_sun.png";

    /**
     * Copies the red, green and blue of the current shader fog colour into a new array, so later
     * frames cannot change values already read.
     */
    static float[] fog() {
        return new float[] {RenderSystem.shaderFogColor[0], RenderSystem.shaderFogColor[1], RenderSystem.shaderFogColor[2]};
    }

    /**
     * Linear mix per channel: t = 0 gives from, t = 1 gives to, and t = 0.4 adds 40% of each
     * difference to from.
     */
    static float[] blend(float[] from, float[] to, float t) {
        return new float[] {from[0] + (to[0] - from[0]) * t, from[1] + (to[1] - from[1]) * t, from[2] + (to[2] - from[2]) * t};
    }

    /**
     * Reads the RGB of one vertex, by its index in a recorded draw's vertex list.
     */
    static float[] colour(BufferUploader.Draw draw, int vertex) {
        BufferBuilder.Vertex v = draw.buffer().vertices().get(vertex);
        return new float[] {v.r(), v.g(), v.b()};
    }

    @Test
    void fogColourBlendsByCameraHeightButNotUnderWater() throws Exception {
        // fullScreenFog is off, so the fog colour is the plain height mix, without the tint toward
        // the sky checked in the full-screen test.
        Host host = Sandbox.start("[visual]\nfullScreenFog = false\n");
        host.frame();
        // The frame taken before enabling gives the unmodified colour that every blend starts
        // from.
        float[] vanilla = fog();
        host.command("/shadow_fog enable true");
        float[] purple = ShadowConfig.INSTANCE.getFogRGB();
        for (float[] heightAndMix : new float[][] {{9, 0}, {31, 0.4f}, {49, 0.8f}, {50, 1}}) {
            // The camera sits Host.EYE_HEIGHT above the player's y, so this puts the camera at
            // exactly 9, 31, 49 and 50; the expected mix goes from 0 at 9 to 1 at 50.
            host.player.y = heightAndMix[0] - Host.EYE_HEIGHT;
            host.frame();
            assertArrayEquals(blend(vanilla, purple, heightAndMix[1]), fog(), 1e-5f);
        }
        // With the camera in water the fog returns to the unmodified colour, and the fog end to
        // the render distance.
        host.mc.f_91063_.m_109153_().fluid = FogType.WATER;
        host.frame();
        assertArrayEquals(vanilla, fog(), 1e-5f);
        assertEquals(Host.RENDER_DISTANCE, RenderSystem.shaderFogEnd);
    }

    @Test
    void fogDistancesUnlessTheArmorIsWorn() throws Exception {
        // fogStart 30 and fogRange 15 give fog from 30 to 30 + 15 = 45 blocks.
        Host host = Sandbox.start("[creatures]\nshadowArmorItems = [\"x:a\"]\n[visual]\nfogStart = 30\nfogRange = 15\n");
        host.command("/shadow_fog enable true");
        host.frame();
        assertEquals(30, RenderSystem.shaderFogStart);
        assertEquals(45, RenderSystem.shaderFogEnd);
        // The one listed armor id is put in every EquipmentSlot, which lifts the fog.
        for (EquipmentSlot slot : EquipmentSlot.values()) Sandbox.wear(host, slot, "x:a");
        host.frame();
        assertEquals(Host.RENDER_DISTANCE, RenderSystem.shaderFogEnd);
    }

    @Test
    void fullScreenFogTintsTheFogTowardTheSkyAfterTheSky() throws Exception {
        Host host = Sandbox.start("");
        host.command("/shadow_fog enable true");
        host.frame();
        ShadowConfig config = ShadowConfig.INSTANCE;
        // With the default config the full-screen tint moves the fog colour 30% of the way from
        // fogRGB to skyRGB.
        assertArrayEquals(blend(config.getFogRGB(), config.getSkyRGB(), 0.3f), fog(), 1e-5f);
    }

    @Test
    void theColourBorderFadesInAndOut() throws Exception {
        Host host = Sandbox.shadowSun("[visual]\nborderFadeInTicks = 10\nborderFadeOutTicks = 4\nborderAlpha = 200\n"
                + "borderThickness = 40\nborderRGB = \"255,0,0\"\n" + NO_ROLL);
        host.frame();
        // After the first frame, one of the ten fade-in ticks has passed: 0.1 × 200/255 ≈ 0.078.
        assertEquals(0.1f * 200 / 255, host.borderAlpha(), 1e-5f);
        // Nine more steps complete the ten-tick fade-in, giving the full 200/255.
        host.step(9);
        assertEquals(200 / 255f, host.borderAlpha(), 1e-5f);
        assertEquals(1, host.guiDraws.size()); // once a frame, not after every overlay
        // Vertex 2 of the single border draw is its inner edge.
        BufferBuilder.Vertex inner = host.guiDraws.get(0).buffer().vertices().get(2);
        // Worked backwards, (1 − y) × 240 / 2 = 40 gives y = 1 − 80/240 ≈ 0.667.
        assertEquals(40, (1 - inner.pos().y) * 240 / 2, 1e-4f); // 40 pixels down the screen, through the ortho matrix
        // The inner edge is red from borderRGB 255,0,0 with alpha 0.
        assertEquals(List.of(0f, 1f, 0f, 0f), List.of(inner.a(), inner.r(), inner.g(), inner.b()));
        host.command("/shadow_fog shadow_sun stop");
        host.step(1);
        // Fade-out takes borderFadeOutTicks = 4, so three quarters remain one tick after the stop:
        // 0.75 × 200/255.
        assertEquals(0.75f * 200 / 255, host.borderAlpha(), 1e-5f);
        host.step(3);
        assertEquals(0, host.borderAlpha());
    }

    @Test
    void theTextureBorderDrawsItsTexture() throws Exception {
        Host host = Sandbox.shadowSun("[visual]\nfogBorderMode = \"Texture\"\n");
        host.step(30);
        assertEquals("shadow_fog:textures/environment/fog_screen_border.png", host.guiDraws.get(0).texture().toString());
        assertEquals(1f, host.borderAlpha());
    }

    @Test
    void noBorderWhenItIsSwitchedOffInTheConfig() throws Exception {
        // The event still runs; only the border switch is off, so no GUI draw is recorded.
        Host host = Sandbox.shadowSun("[visual]\nenableShadowBorder = false\n");
        host.step(30);
        assertTrue(host.guiDraws.isEmpty());
    }

    @Test
    void theMusicLoopsWhileTheShadowSunIsUp() throws Exception {
        Host host = Sandbox.shadowSun(NO_ROLL);
        host.step(1);
        // The trailing space keeps a longer sound id from matching.
        assertTrue(host.screen().contains("music=shadow_fog:environment.shadow_sun "), host.screen());
        assertTrue(host.mc.m_91106_().playing.get(0).isLooping());
        host.command("/shadow_fog shadow_sun stop");
        host.step(1);
        assertTrue(host.screen().contains("music=none"));
    }

    @Test
    void noMusicWhenBgmIsDisabled() throws Exception {
        // bgmEnabled belongs in the [shadow_sun_event] table that NO_ROLL opens, so it is appended
        // after it.
        Host host = Sandbox.shadowSun(NO_ROLL + "bgmEnabled = false\n");
        host.step(1);
        assertTrue(host.mc.m_91106_().playing.isEmpty());
    }

    @Test
    void theShadowSkyIsAGradientDomeWithThePurpleSun() throws Exception {
        Host host = Sandbox.shadowSun(NO_ROLL);
        host.step(1);
        assertTrue(host.shadowSky);
        List<BufferUploader.Draw> sky = host.skyDraws;
        // Ten draws in order: the first is a triangle strip with the fog colour at vertex 0, draw
        // 7 has the sky colour at vertex 1, and draw 9 carries the sun texture tinted 0.8, 0.3,
        // 0.9.
        assertEquals(10, sky.size());
        assertEquals(VertexFormat.Mode.TRIANGLE_STRIP, sky.get(0).buffer().mode());
        assertArrayEquals(ShadowConfig.INSTANCE.getFogRGB(), colour(sky.get(0), 0), 1e-5f);
        assertArrayEquals(ShadowConfig.INSTANCE.getSkyRGB(), colour(sky.get(7), 1), 1e-5f);
        assertEquals(SUN_TEXTURE, sky.get(9).texture().toString());
        assertArrayEquals(new float[] {0.8f, 0.3f, 0.9f}, colour(sky.get(9), 0));
        // Outside the compat path the after-sky pass stays empty.
        assertTrue(host.afterSkyDraws.isEmpty());
        host.command("/shadow_fog shadow_sun stop");
        host.step(1);
        assertFalse(host.shadowSky);
    }

    @Test
    void theSkyStaysVanillaOutsideTheListedDimensions() throws Exception {
        // Only the nether is listed, so no shadow sky is drawn here even though the event runs.
        Host host = Sandbox.shadowSun("[visual]\nshadowSunDimList = [\"minecraft:the_nether\"]\n");
        host.step(1);
        assertFalse(host.shadowSky);
        assertTrue(host.skyDraws.isEmpty());
    }

    @Test
    void withOculusInCompatModeTheSkyIsDrawnAfterTheSky() throws Exception {
        // With that mod id loaded and shaderCompatMode at its default, the same ten draws move to
        // the after-sky pass with the same colours and texture.
        Host host = Sandbox.shadowSun(NO_ROLL, "oculus");
        host.step(1);
        assertTrue(host.skyDraws.isEmpty());
        assertEquals(10, host.afterSkyDraws.size());
        assertEquals(SUN_TEXTURE, host.afterSkyDraws.get(9).texture().toString());
        assertArrayEquals(ShadowConfig.INSTANCE.getFogRGB(), colour(host.afterSkyDraws.get(0), 0), 1e-5f);
        assertArrayEquals(ShadowConfig.INSTANCE.getSkyRGB(), colour(host.afterSkyDraws.get(7), 1), 1e-5f);
    }

    @Test
    void withOculusOutsideCompatModeTheSkyEffectsDrawIt() throws Exception {
        // With shaderCompatMode off, the draws stay in the sky pass even with that mod present.
        Host host = Sandbox.shadowSun("[visual]\nshaderCompatMode = false\n", "oculus");
        host.step(1);
        assertEquals(10, host.skyDraws.size());
        assertTrue(host.afterSkyDraws.isEmpty());
    }

    @Test
    void fullDarknessGammaInTheOverworldDuringTheShadowSun() throws Exception {
        Host host = Sandbox.start(NO_ROLL);
        host.command("/shadow_fog enable true");
        host.step(1);
        // Enabling alone leaves the darkness gamma at 0; the running shadow sun raises it to 1.
        assertEquals(0f, host.darknessGamma);
        host.command("/shadow_fog shadow_sun start");
        host.step(1);
        assertEquals(1f, host.darknessGamma);
        // Swapping in a nether client level drops the gamma back to 0 on the next step, while the
        // event continues.
        host.mc.f_91073_ = new ClientLevel(ResourceKey.create("dimension", "minecraft:the_nether"));
        host.step(1);
        assertEquals(0f, host.darknessGamma);
    }
}
