/*
 * Drives the /shadow_fog commands and their /etbw2 alias through a Host game. It checks three
 * results: the chat reply, the flags in the server's ShadowSavedData, and the client copy in
 * ShadowState or in the screen text. Commands run as the level-4 player Sandbox logs in, except
 * where the permission is lowered. The restart test keeps its world folder and reopens it in a
 * second class loader, so only state saved in that folder and synced at login can carry over.
 */
package peltefen.shadow_fog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static peltefen.shadow_fog.Sandbox.NO_ROLL;
import static peltefen.shadow_fog.Sandbox.chat;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import peltefen.shadow_fog.common.ShadowSunEventHandler;
import standin.Host;

@ExtendWith(Sandbox.class)
class CommandsTest {

    @Test
    void enableIsSavedSyncedAndAnsweredAndFalseEndsTheShadowSun() throws Exception {
        Host host = Sandbox.start(NO_ROLL);
        host.command("/shadow_fog enable true");
        assertEquals("§5§l暗影迷雾笼罩了这个世界...", chat(host, 1).get(0));
        ShadowSavedData data = ShadowSavedData.get(host.server.m_129783_());
        assertTrue(data.isEnabled());
        host.step(1);
        // Once enabled, the default settings put the fog at 40 to 60 blocks.
        assertTrue(host.screen().contains("fog=0.297,0.201,0.365 fog_distance=40.0-60.0"), host.screen());

        host.command("/shadow_fog shadow_sun start");
        // The disable goes through the /etbw2 alias and clears the enabled flag and the running
        // shadow sun, both in the saved data and in ShadowSunEventHandler.
        host.command("/etbw2 shadow_fog enable false");
        assertEquals("§d暗影迷雾褪去，§a世界重获新生...", chat(host, 1).get(0));
        assertFalse(data.isEnabled() || data.isShadowSunActive() || ShadowSunEventHandler.isShadowSunActive());
        host.step(1);
        // One step later the client shows the vanilla sky and a fog range of 172.8 to 192.0.
        assertTrue(host.screen().matches(".* sky=vanilla fog=0.7.* fog_distance=172.8-192.0 .*"), host.screen());
    }

    @Test
    void fogScreenSwitchesTheBorderOnEveryClient() throws Exception {
        Host host = Sandbox.shadowSun(NO_ROLL);
        host.step(30);
        assertTrue(host.borderAlpha() > 0);
        host.command("/shadow_fog fog_screen false");
        assertEquals("[shadow_fog] Fog screen border disabled", chat(host, 1).get(0));
        // The client copy turns off at once; the border alpha reaches 0 by the next step.
        assertFalse(ShadowState.isFogScreenEnabled());
        host.step(1);
        assertEquals(0, host.borderAlpha());
    }

    @Test
    void shadowSunDebuffSwitchIsSavedAndSynced() throws Exception {
        Host host = Sandbox.shadowSun(NO_ROLL);
        host.command("/shadow_fog shadow_sun_debuff false");
        assertEquals("[shadow_fog] Shadow sun DEBUFF disabled", chat(host, 1).get(0));
        assertFalse(ShadowSavedData.get(host.server.m_129783_()).isDebuffEnabled() || ShadowState.isDebuffEnabled());
        host.step(40);
        // Forty steps cover two of the 20-tick debuff passes, and neither adds an effect.
        assertTrue(host.player.effects.isEmpty());
    }

    @Test
    void shadowSunStartsNowInsideTheWindowElseAtTheNextOne() throws Exception {
        Host host = Sandbox.shadowSun(NO_ROLL);
        // At day time 1000 the manual start takes effect at once.
        assertEquals("[shadow_fog] Shadow sun STARTED (manual)", chat(host, 1).get(0));
        host.step(1);
        assertTrue(host.shadowSky);
        host.command("/shadow_fog shadow_sun stop");
        assertEquals("[shadow_fog] Shadow sun STOPPED", chat(host, 1).get(0));
        // A manual stop holds for the next 100 steps.
        host.step(100);
        assertFalse(host.shadowSky);

        // At 13000 the start is deferred: after 9799 steps the event is still off, and at step
        // 9800 the clock reads 13000 + 9800 = 22800, the default shadowSunCheckTick, when it
        // rises.
        host.command("/time set 13000");
        host.command("/shadow_fog shadow_sun start");
        assertTrue(chat(host, 1).get(0).contains("已延迟至次日黄昏触发"));
        host.step(9799);
        assertFalse(ShadowState.isShadowSunActive());
        host.step(1);
        assertTrue(host.shadowSky);
        assertEquals("The shadow sun rises...", chat(host, 1).get(0));
    }

    @Test
    void onlyOperatorsMayUseTheCommands() throws Exception {
        Host host = Sandbox.start(NO_ROLL);
        // At permission level 1 both roots are hidden: each call returns 0 with the
        // unknown-command error, and nothing is enabled.
        host.player.permissionLevel = 1;
        assertEquals(0, host.command("/shadow_fog enable true"));
        assertEquals(List.of("Unknown or incomplete command, see below for error", "shadow_fog enable true<--[HERE]"), chat(host, 2));
        assertEquals(0, host.command("/etbw2 shadow_fog enable true"));
        assertFalse(ShadowState.isEnabled() || ShadowSavedData.get(host.server.m_129783_()).isEnabled());
    }

    @Test
    void aWrongArgumentGivesTheParseError() throws Exception {
        Host host = Sandbox.start(NO_ROLL);
        // A non-boolean argument fails Brigadier's parsing, returns 0 and echoes the input with
        // the error marker.
        assertEquals(0, host.command("/shadow_fog enable maybe"));
        assertEquals(List.of("Invalid boolean, expected 'true' or 'false' but found 'maybe'", "...og enable maybe<--[HERE]"), chat(host, 2));
    }

    @Test
    void stateIsSavedAcrossARestartAndSyncedAtLogin() throws Throwable {
        // The folder is kept so the second run can open the same world.
        Path dir = Files.createTempDirectory("shadow_fog");
        Host host = Sandbox.start(dir, NO_ROLL);
        host.command("/shadow_fog enable true");
        host.command("/shadow_fog shadow_sun_debuff false");
        host.command("/shadow_fog shadow_sun start");
        host.stop();
        // afterRestart runs in a fresh class loader, so all static state starts over and only the
        // folder path is passed on.
        Sandbox.run(getClass().getName(), "afterRestart", dir.toString());
    }

    /**
     * Opens a new game on the saved folder; the enabled and debuff flags must be in ShadowState
     * right after login, before any step, while the shadow sun shows after one step.
     */
    static void afterRestart(String dir) throws Exception {
        Host host = Sandbox.start(Path.of(dir), NO_ROLL);
        assertTrue(ShadowState.isEnabled());
        assertFalse(ShadowState.isDebuffEnabled());
        host.step(1);
        assertTrue(ShadowSunEventHandler.isShadowSunActive());
        assertTrue(host.shadowSky);
    }
}
