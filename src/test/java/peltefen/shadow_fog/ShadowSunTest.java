/*
 * Checks when the server starts and ends the shadow sun: the daily roll at shadowSunCheckTick with
 * chance shadowDayRate, check ticks on either side of midnight, and a periodic check that restores
 * a rolled event. It also covers a manual stop, state kept per world, and the fixed-interval day.
 * Day time runs 24000 ticks a day, so times above 24000 reach later days.
 */
package peltefen.shadow_fog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static peltefen.shadow_fog.Sandbox.chat;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import peltefen.shadow_fog.common.ShadowSunEventHandler;
import standin.Host;

@ExtendWith(Sandbox.class)
class ShadowSunTest {

    /** Enabled at day time 0 with these [shadow_sun_event] settings, the clock set to time. */
    static Host enabled(String settings, int time) throws Exception {
        // The given settings are appended to the same [shadow_sun_event] table.
        Host host = Sandbox.start("[shadow_sun_event]\nshadowFixedIntervalDays = 0\n" + settings);
        host.command("/shadow_fog enable true");
        host.command("/time set " + time);
        return host;
    }

    @Test
    void theDailyRollStartsTheShadowSunAndItEndsOutsideTheWindow() throws Exception {
        // From 22000, 799 steps reach 22799 with nothing; step 800 reaches 22800, the default
        // check tick, and rate 1.0 starts it.
        Host host = enabled("shadowDayRate = 1.0\n", 22000);
        host.step(799);
        assertFalse(ShadowState.isShadowSunActive());
        host.step(1);
        assertTrue(host.shadowSky);
        assertEquals("The shadow sun rises...", chat(host, 1).get(0));
        // From 36590, ten steps reach 36600 with the event still up; the next tick, 12601 into the
        // next day, ends it.
        host.command("/time set 36590");
        host.step(10);
        assertTrue(ShadowSunEventHandler.isShadowSunActive());
        host.step(1);
        assertFalse(host.shadowSky || ShadowSunEventHandler.isShadowSunActive());
        assertEquals("The shadow sun sets.", chat(host, 1).get(0));
    }

    @Test
    void rateZeroNeverStartsIt() throws Exception {
        Host host = enabled("shadowDayRate = 0.0\n", 22000);
        // 14000 steps pass the check tick at 22800, reaching 36000, and rate 0 starts nothing.
        host.step(14000);
        assertFalse(ShadowSunEventHandler.isShadowSunActive());
    }

    @Test
    void aCheckTickBeforeMidnightCountsAsReachedAfterIt() throws Exception {
        // 23500 lies before midnight, so a clock at 100 already counts it as passed and two steps
        // are enough.
        Host host = enabled("shadowDayRate = 1.0\nshadowSunCheckTick = 23500\n", 100);
        host.step(2);
        assertTrue(ShadowSunEventHandler.isShadowSunActive());
    }

    @Test
    void aCheckTickAfterMidnightRollsOnlyThen() throws Exception {
        // 22790 + 7000 = 29790, 5790 into the next day and still before 6000; 210 more steps reach
        // 30000, exactly 6000.
        Host host = enabled("shadowDayRate = 1.0\nshadowSunCheckTick = 6000\n", 22790);
        host.step(7000);
        assertFalse(ShadowSunEventHandler.isShadowSunActive());
        host.step(210);
        assertTrue(ShadowSunEventHandler.isShadowSunActive());
    }

    @Test
    void theSafetyCheckRestoresARolledShadowSun() throws Exception {
        Host host = enabled("shadowDayRate = 1.0\n", 22790);
        // Twenty steps from 22790 pass 22800 and roll the event; after forceSet(false) switches it
        // off, 20 more steps bring it back.
        host.step(20);
        ShadowSunEventHandler.forceSet(false);
        host.step(20);
        assertTrue(ShadowSunEventHandler.isShadowSunActive());
    }

    @Test
    void aManualStopHoldsUntilTheWindowEnds() throws Exception {
        Host host = enabled("shadowDayRate = 1.0\n", 22790);
        host.step(20);
        // A manual stop after the roll is not undone in the next 100 steps.
        host.command("/shadow_fog shadow_sun stop");
        host.step(100);
        assertFalse(ShadowSunEventHandler.isShadowSunActive());
    }

    @Test
    void anotherWorldOpenedInTheSameGameStartsFromItsOwnState() throws Exception {
        Host host = Sandbox.shadowSun(Sandbox.NO_ROLL);
        host.step(1);
        host.stop();
        // A new world folder in the same game process starts without the shadow sun; reopening
        // gameDir/world, where the first world was saved, shows it again.
        host.startServer(Files.createTempDirectory("world2"));
        host.login("Player", 4);
        host.step(1);
        assertFalse(host.shadowSky || ShadowSunEventHandler.isShadowSunActive());
        host.stop();
        host.startServer(host.gameDir.resolve("world"));
        host.login("Player", 4);
        host.step(1);
        assertTrue(host.shadowSky);
    }

    @Test
    void theFixedIntervalFiresOnceOnItsDay() throws Exception {
        Host host = Sandbox.start("[shadow_sun_event]\nshadowDayRate = 0.0\nshadowFixedIntervalDays = 2\n");
        host.command("/shadow_fog enable true");
        ShadowSavedData data = ShadowSavedData.get(host.server.m_129783_());
        // Enabling with an interval of 2 schedules the first fixed day as day 2.
        assertEquals(2, data.getNextFixedDay());
        // 46790 + 20 = 46810, day 1 past the check tick: nothing fires.
        host.command("/time set 46790");
        host.step(20);
        assertFalse(ShadowSunEventHandler.isShadowSunActive());
        // 70790 + 20 = 70810 = 2 × 24000 + 22810, day 2: it fires, and the next fixed day becomes
        // -1.
        host.command("/time set 70790");
        host.step(20);
        assertTrue(ShadowSunEventHandler.isShadowSunActive());
        assertEquals(-1, data.getNextFixedDay());
        // 94810 is day 3; with rate 0 and no fixed day left, nothing starts.
        host.command("/time set 94790");
        host.step(20);
        assertFalse(ShadowSunEventHandler.isShadowSunActive());
    }
}
