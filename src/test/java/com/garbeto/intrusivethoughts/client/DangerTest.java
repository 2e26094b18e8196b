/*
 * Each test drives a fresh session through Play with no config file and so no key, scripting game
 * events and checking which bank categories the resulting thoughts come from. Hurting, hitting,
 * killing, falling, deaths and bosses are checked, some with exact tick counts around cooldowns
 * and time windows. Two tests also read the saved memory file.
 */
package com.garbeto.intrusivethoughts.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Play;

/** J3: fights, falls and bosses, with the bank (no key). */
class DangerTest {
    @TempDir
    Path dir;

    /**
     * JUnit gives each test its own temporary directory, so no memory or config carries over from
     * another test.
     */
    private Play joined() throws Exception {
        Play play = new Play(dir, null);
        // Past the JOIN thought and the longest gap after it.
        play.run("join", "wait 170");
        return play;
    }

    @Test
    void attackedThenRevengeKill() throws Exception {
        Play play = joined();
        // The attacker's name, z, must appear in the one ATTACKED line.
        String hit = Play.only(play.run("spawn zombie z hostile", "hurt 4 by z", "wait 1"), "ATTACKED");
        assertTrue(hit.contains("z"), hit);
        // The kill lands about 121 ticks after z's hit, which counts as revenge rather than as a
        // plain kill.
        List<String> kill = play.run("wait 120", "hit z 20", "wait 1");
        assertEquals(List.of("KILL_REVENGE"), Play.banks(kill));
    }

    @Test
    void revengeOnlyWithin20SecondsAndAttackedCooldown() throws Exception {
        Play play = joined();
        play.run("spawn zombie z hostile", "hurt 1 by z", "wait 1");
        // A second hit inside the 5 s cooldown stays quiet, even past the gap between thoughts.
        assertEquals(List.of(), Play.banks(play.run("wait 98", "hurt 1 by z", "wait 1")));
        // The quiet hit above came 1 + 98 + 1 = 100 ticks after the first one. One more tick takes
        // the next hit past the cooldown.
        assertEquals(List.of("ATTACKED"), Play.banks(play.run("wait 1", "hurt 1 by z", "wait 1")));
        // The 400-tick wait puts the kill outside the revenge window, so it is a plain KILL.
        assertEquals(List.of("KILL"), Play.banks(play.run("wait 400", "hit z 20", "wait 1")));
        // A mob we swung at that dies of something else more than 10 s later is no kill.
        List<String> late = Play.banks(play.run("spawn skeleton s hostile", "hit s 1", "wait 201", "kill s", "wait 101"));
        assertFalse(late.contains("KILL") || late.contains("KILL_REVENGE"), late.toString());
    }

    @Test
    void gapBetweenThoughtsHoldsBackAllButDirectOnes() throws Exception {
        Play play = new Play(dir, "{\"minSecondsBetweenThoughts\":3,\"maxSecondsBetweenThoughts\":3}");
        play.run("join", "wait 60", "spawn zombie z hostile");
        // After 58 ticks the 3 s gap still holds back the ATTACKED thought.
        assertEquals(List.of(), Play.banks(play.run("wait 58", "hurt 1 by z", "wait 1")));
        // A dimension change is a direct thought, so it speaks even inside the gap.
        assertEquals(List.of("DIMENSION"), Play.banks(play.run("dim the_end", "wait 1")));
        // The earlier hurt of 1 plus this 13 takes full health of 20 down to 6, the HURT
        // threshold.
        assertEquals(List.of("HURT"), Play.banks(play.run("wait 60", "hurt 13", "wait 1")));
    }

    @Test
    void hurtOnlyAtSixHealthOrLess() throws Exception {
        Play play = joined();
        // From 20, a hurt of 13 leaves 7, still above the threshold, and a further 1 reaches 6.
        assertEquals(List.of(), Play.banks(play.run("hurt 13", "wait 1")));
        assertEquals(List.of("HURT"), Play.banks(play.run("hurt 1", "wait 1")));
    }

    @Test
    void deathsRememberTheKillerAndMakeANemesis() throws Exception {
        Play play = joined();
        // A hurt of 20 from full health is a death, and the chat shows the slain-by line.
        List<String> death = play.run("spawn creeper c hostile", "hurt 20 by c", "wait 1");
        assertTrue(death.contains("Steve was slain by c"), death.toString());
        assertEquals(List.of("DEATH"), Play.banks(death));
        play.run("respawn", "wait 100", "hurt 20 by c", "wait 1", "respawn", "wait 100");
        // After two deaths to c, the memory keeps a count per killer, a nemesis line and the
        // total.
        String memory = play.file("intrusivethoughts-memory.json");
        assertTrue(memory.contains("\"c\": 2"), memory);
        assertTrue(memory.contains("died to a c for the 2nd time"), memory);
        assertTrue(memory.contains("\"totalDeaths\": 2"), memory);
    }

    @Test
    void fallingScreamsOnlyPastTenBlocks() throws Exception {
        Play play = joined();
        // A 9-block fall stays under the threshold and a 15-block fall passes it.
        assertEquals(List.of(), Play.banks(play.run("fall 9", "wait 100")));
        assertEquals(List.of("FALLING"), Play.banks(play.run("fall 15", "wait 100")));
    }

    @Test
    void bossFightStartAndWin() throws Exception {
        Play play = joined();
        assertEquals(List.of("BOSS_START"), Play.banks(play.run("spawn ender_dragon boss", "wait 40")));
        String win = Play.only(play.run("kill ender_dragon", "wait 40"), "BOSS_WIN");
        assertTrue(win.contains("Ender Dragon"), win);
    }
}
