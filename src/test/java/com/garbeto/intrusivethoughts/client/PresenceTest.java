/*
 * Checks the presence thoughts picked from ThoughtBank with no API key: join, idle, dimension
 * change, dream, death recap and nightfall. Play.banks maps each chat line back to the bank it
 * came from and leaves out idle turns, which come by the clock.
 */
package com.garbeto.intrusivethoughts.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Play;

/** J2: presence thoughts with the bank (no key). */
class PresenceTest {
    @TempDir
    Path dir;

    @Test
    void joinIdleDimensionDreamAndRecap() throws Exception {
        Play play = new Play(dir, null);
        // JOIN comes on the 60th tick after joining: 59 ticks give nothing, and the next one gives
        // the thought.
        assertEquals(List.of(), Play.banks(play.run("join", "wait 59")));
        assertEquals(List.of("JOIN"), Play.banks(play.run("wait 1")));
        // The first idle turn comes 35 to 80 seconds later.
        List<String> idle = play.run("wait 1650").stream().map(Play::bank).filter(b -> b != null).toList();
        assertTrue(idle.stream().anyMatch(b -> List.of("IDLE", "REQUEST", "MINDGAME").contains(b)), idle.toString());
        assertEquals(List.of("DIMENSION"), Play.banks(play.run("dim the_nether", "wait 1")));
        // Staying in the new dimension brings no second DIMENSION thought.
        assertEquals(List.of(), Play.banks(play.run("wait 1")));
        // A dream needs 90 ticks asleep; waking earlier lets it lapse.
        assertEquals(List.of(), Play.banks(play.run("sleep", "wait 80", "wake", "wait 20")));
        assertEquals(List.of("DREAM"), Play.banks(play.run("sleep", "wait 90")));
        play.run("wake", "spawn zombie z hostile", "hurt 30 by z", "wait 1", "respawn", "wait 80");
        // The RECAP comes on the 81st tick after respawning and names the killer and the session's
        // death count.
        String recap = Play.only(play.run("wait 1"), "RECAP");
        assertTrue(recap.contains("killed by a z (death #1 this session)"), recap);
    }

    @Test
    void aboutHalfOfNightfallsGetAThought() throws Exception {
        // Zero gaps between thoughts, so only the mod's own roll decides whether a nightfall
        // speaks.
        Play play = new Play(dir, "{\"minSecondsBetweenThoughts\":0,\"maxSecondsBetweenThoughts\":0}");
        play.run("join", "wait 100");
        int nights = 0;
        for (int i = 0; i < 40; i++) {
            // Staying in the night gives no second thought.
            nights += Play.banks(play.run("time 12999", "wait 2", "wait 100")).stream().filter("NIGHT"::equals).count();
            // Back to morning, so the next jump to 12999 is a fresh nightfall.
            play.run("time 0", "wait 1");
        }
        // 40 nightfalls at about one in two give an expected 20; the range 8 to 32 leaves room for
        // the random roll.
        assertTrue(nights >= 8 && nights <= 32, "nights: " + nights);
    }
}
