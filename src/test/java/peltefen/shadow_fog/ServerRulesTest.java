/*
 * Checks the server-side rules: the shadow-sun debuff on survival players and the armor that
 * prevents it, either a listed four-piece set or an ArmorSetAPI set. It also covers which natural
 * spawns pass while the mod is enabled or the sun is up, the single event spawn of STALKER near a
 * player at noon, and the filtering of one chat warning. Spawn and chat rules for STALKER only
 * take effect when its namespace is passed to Sandbox.start as a mod id.
 */
package peltefen.shadow_fog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static peltefen.shadow_fog.Sandbox.NO_ROLL;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.EquipmentSlot;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import standin.Host;

@ExtendWith(Sandbox.class)
class ServerRulesTest {
    static final String STALKER = "born_in_chaos_v1:nightmare_stalker";

    @Test
    void survivalPlayersGetTheDebuffEveryTwentyTicks() throws Exception {
        Host host = Sandbox.shadowSun(NO_ROLL);
        host.step(20);
        assertEquals("[slowness I 80, weakness II 80]", host.player.effects.values().toString());
        // Nineteen ticks later both read 80 − 19 = 61, so they are not renewed between passes.
        host.step(19);
        assertEquals("[slowness I 61, weakness II 61]", host.player.effects.values().toString());
        // In creative no pass adds effects; within 100 steps the 61 ticks left run out and nothing
        // comes back.
        host.player.gameMode = "creative";
        host.step(100);
        assertTrue(host.player.effects.isEmpty());
    }

    @Test
    void theLegacyFourPieceSetGivesImmunity() throws Exception {
        // All four listed ids are required; with three worn, the debuff still applies.
        Host host = Sandbox.shadowSun("[creatures]\nshadowArmorItems = [\"x:helmet\", \"x:chest\", \"x:legs\", \"x:boots\"]\n" + NO_ROLL);
        Sandbox.wear(host, EquipmentSlot.HEAD, "x:helmet");
        Sandbox.wear(host, EquipmentSlot.CHEST, "x:chest");
        Sandbox.wear(host, EquipmentSlot.LEGS, "x:legs");
        host.step(20);
        assertFalse(host.player.effects.isEmpty());
        // Clearing the effects lets the next check show whether the debuff returns.
        host.player.effects.clear();
        Sandbox.wear(host, EquipmentSlot.FEET, "x:boots");
        host.step(40);
        assertTrue(host.player.effects.isEmpty());
    }

    @Test
    void anArmorsApiSetGivesImmunityWithItsOptionalSlots() throws Exception {
        Host host = Sandbox.shadowSun("[creatures]\nshadowArmorSetIds = [\"shadow\"]\n" + NO_ROLL);
        // The set file is written after start and read again on each check: the head accepts
        // either of two ids, the chest needs the robe, and the empty legs and feet lists make
        // those slots optional.
        Files.writeString(host.gameDir.resolve("config/armors_api/shadow.json"),
                "{\"head\": [\"x:hood\", \"x:helmet\"], \"chest\": [\"x:robe\"], \"legs\": [], \"feet\": []}");
        Sandbox.wear(host, EquipmentSlot.HEAD, "x:helmet");
        host.step(20);
        // The helmet alone misses the required chest piece, so the debuff still applies.
        assertFalse(host.player.effects.isEmpty());
        host.player.effects.clear();
        Sandbox.wear(host, EquipmentSlot.CHEST, "x:robe");
        host.step(40);
        assertTrue(host.player.effects.isEmpty());
    }

    @Test
    void naturalSpawnRules() throws Exception {
        // Before enabling, cows and zombies spawn while natural stalkers are already blocked by
        // the default replace mode.
        Host host = Sandbox.start("[creatures]\nshadowSunNoonSpawn = [\"minecraft:zombie\"]\n" + NO_ROLL, "born_in_chaos_v1");
        assertTrue(host.spawnNatural("minecraft:cow", 5, 5));
        assertTrue(host.spawnNatural("minecraft:zombie", 5, 5));
        assertFalse(host.spawnNatural(STALKER, 5, 5));
        host.command("/shadow_fog enable true");
        // Enabled without the shadow sun, both cows and zombies are blocked.
        assertFalse(host.spawnNatural("minecraft:cow", 5, 5));
        assertFalse(host.spawnNatural("minecraft:zombie", 5, 5));
        host.command("/shadow_fog shadow_sun start");
        // During the shadow sun, zombies listed in shadowSunNoonSpawn pass again.
        assertTrue(host.spawnNatural("minecraft:zombie", 5, 5));
    }

    @Test
    void withoutReplaceModeNaturalStalkersAreBlockedOnlyWhileEnabled() throws Exception {
        // With replaceBornInChaosSpawn off, natural stalkers pass until the mod is enabled.
        Host host = Sandbox.start(NO_ROLL + "replaceBornInChaosSpawn = false\n", "born_in_chaos_v1");
        assertTrue(host.spawnNatural(STALKER, 5, 5));
        host.command("/shadow_fog enable true");
        assertFalse(host.spawnNatural(STALKER, 5, 5));
    }

    @Test
    void oneNightmareStalkerNearEachSurvivalPlayerAtNoonOfAShadowSun() throws Exception {
        Host host = Sandbox.shadowSun(NO_ROLL, "born_in_chaos_v1");
        // The player's position, x 1000.5, y 64, z -300.5, is the centre for the range check
        // below.
        host.player.m_7678_(1000.5, 64, -300.5, 0, 0);
        // Nine steps from 5990 reach 5999 with nothing spawned.
        host.command("/time set 5990");
        host.step(9);
        assertTrue(host.server.m_129783_().entities.isEmpty());
        // Within 500 more steps exactly one stalker appears, with spawn type EVENT, within 200
        // blocks on x and z and at the player's y.
        host.step(500);
        List<Entity> entities = host.server.m_129783_().entities;
        assertEquals(1, entities.size());
        Mob stalker = (Mob) entities.get(0);
        assertEquals(STALKER, stalker.m_7755_().getString());
        assertEquals(MobSpawnType.EVENT, stalker.getSpawnType());
        assertTrue(Math.abs(stalker.x - 1000.5) <= 200 && Math.abs(stalker.z + 300.5) <= 200 && stalker.y == 64);
    }

    @Test
    void noStalkerWithoutBornInChaos() throws Exception {
        Host host = Sandbox.shadowSun(NO_ROLL);
        host.command("/time set 6000");
        // Five steps from 6000 without the stalker's mod id spawn nothing.
        host.step(5);
        assertTrue(host.server.m_129783_().entities.isEmpty());
    }

    @Test
    void noStalkerWhenItsSpawnIsSwitchedOff() throws Exception {
        // bornInChaosSpawnEnabled off stops the noon spawn even with that mod id loaded.
        Host host = Sandbox.shadowSun(NO_ROLL + "bornInChaosSpawnEnabled = false\n", "born_in_chaos_v1");
        host.command("/time set 6000");
        host.step(5);
        assertTrue(host.server.m_129783_().entities.isEmpty());
    }

    @Test
    void bornInChaosWarningsAreFilteredInReplaceMode() throws Exception {
        Host host = Sandbox.start(NO_ROLL, "born_in_chaos_v1");
        // With that mod id loaded in replace mode, the warning line is dropped and other messages
        // still reach chat.
        host.player.m_213846_(Component.m_237113_("Something is chasing you..."));
        host.player.m_213846_(Component.m_237113_("Hello"));
        assertEquals(List.of("Hello"), host.mc.chat);
    }

    @Test
    void warningsPassWithoutBornInChaos() throws Exception {
        Host host = Sandbox.start(NO_ROLL);
        host.player.m_213846_(Component.m_237113_("Something is chasing you..."));
        assertEquals(List.of("Something is chasing you..."), host.mc.chat);
    }
}
