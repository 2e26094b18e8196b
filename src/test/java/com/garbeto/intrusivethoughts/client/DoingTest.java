/*
 * Each test scripts a session through Play and checks the bank categories of what crafting,
 * mining, placing blocks, walking, fishing and worn tools bring. The checks cover counts and
 * cooldowns, once-only milestones, rate thresholds, circling detection and advice that rearms. The
 * memory file is read back to confirm that a milestone was saved.
 */
package com.garbeto.intrusivethoughts.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Play;

/** J5: crafting, milestones, building, routines, fishing and advice, with the bank (no key). */
class DoingTest {
    @TempDir
    Path dir;

    @Test
    void craftingResultSlotGivesCraftWithCountThenCooldown() throws Exception {
        Play play = Play.joinedWithoutGaps(dir);
        String craft = Play.only(play.run("craft torch 3", "wait 1"), "CRAFT");
        assertTrue(craft.contains("3x Torch"), craft);
        // The stick comes 51 ticks after the torch and falls inside the craft cooldown.
        assertEquals(List.of(), Play.banks(play.run("wait 50", "craft stick 1", "wait 1")));
        // After 151 ticks the cooldown has passed. A count of one drops the "1x" prefix.
        String single = Play.only(play.run("wait 100", "craft crafting_table", "wait 1"), "CRAFT");
        assertTrue(single.contains("Crafting Table") && !single.contains("1x"), single);
    }

    @Test
    void firstDiamondEverIsAMilestoneOnce() throws Exception {
        Play play = Play.joinedWithoutGaps(dir);
        String first = Play.only(play.run("mine diamond_ore", "wait 40"), "MILESTONE");
        assertTrue(first.contains("diamond"), first);
        // A later diamond gives no second milestone, and the memory file keeps the first one.
        assertFalse(Play.banks(play.run("give diamond 2", "wait 80")).contains("MILESTONE"));
        assertTrue(play.file("intrusivethoughts-memory.json").contains("got my first diamond"));
    }

    @Test
    void buildingAtFifteenBlocksAMinuteThenRepetitive() throws Exception {
        Play play = Play.joinedWithoutGaps(dir);
        play.run("give dirt 64", "give stone 64", "give oak_planks 64", "hold dirt");
        // Fourteen placements, 2 ticks apart, stay below the building rate. The empty run()
        // collects any pending output before the fifteenth placement.
        for (int i = 0; i < 14; i++) play.run("place", "wait 2");
        assertFalse(Play.banks(play.run()).contains("BUILDING"));
        List<String> built = play.run("place");
        assertEquals(List.of("BUILDING"), Play.banks(built));
        // Four placements a 10 s window for three minutes is one activity on loop.
        List<String> banks = new ArrayList<>();
        // blocks[i / 6] changes the held block every six rounds: dirt for rounds 0 to 5, stone for
        // 6 to 11, planks for 12 to 17.
        String[] blocks = {"dirt", "stone", "oak_planks"};
        for (int i = 0; i < 18; i++) {
            play.run("hold " + blocks[i / 6]);
            banks.addAll(Play.banks(play.run("place", "place", "place", "place", "wait 200")));
        }
        // The loop is still one activity when the held block changes, and it is reported only
        // once.
        assertEquals(1, banks.stream().filter("REPETITIVE"::equals).count(), banks.toString());
    }

    @Test
    void runningInCircles() throws Exception {
        Play play = Play.joinedWithoutGaps(dir);
        List<String> banks = new ArrayList<>();
        for (int i = 0; i < 40; i++) {
            // Samples lie on a circle of radius 5, stepping 0.6 radians every 20 ticks. Forty
            // steps give 24 radians, close to four laps.
            banks.addAll(Play.banks(play.run(String.format("pos %.2f 64 %.2f", 5 * Math.cos(i * 0.6), 5 * Math.sin(i * 0.6)), "wait 20")));
        }
        assertTrue(banks.contains("CIRCLES"), banks.toString());
        // A long straight run is no circle.
        Play straight = new Play(dir, null);
        straight.run("join");
        // x grows by 3 at each sample along a straight line.
        for (int i = 0; i < 40; i++) banks.addAll(Play.banks(straight.run("pos " + (i * 3) + " 64 0", "wait 20")));
        assertEquals(1, banks.stream().filter("CIRCLES"::equals).count(), banks.toString());
    }

    @Test
    void fishingNamesTheCatch() throws Exception {
        Play play = Play.joinedWithoutGaps(dir);
        String fish = Play.only(play.run("fish salmon", "wait 80"), "FISHING");
        assertTrue(fish.contains("salmon"), fish);
    }

    @Test
    void adviceFiresOncePerConditionAndRearms() throws Exception {
        Play play = Play.joinedWithoutGaps(dir);
        String advice = Play.only(play.run("give iron_pickaxe 1 240", "hold iron_pickaxe", "wait 100"), "ADVICE");
        assertTrue(advice.contains("about to break"), advice);
        // Two minutes on, the same condition stays quiet until it has cleared once.
        assertFalse(Play.banks(play.run("wait 2500")).contains("ADVICE"));
        // Holding the apple for 100 ticks clears the condition, so switching back to the pickaxe
        // rearms it.
        play.run("give apple", "hold apple", "wait 100", "hold iron_pickaxe");
        assertEquals(List.of("ADVICE"), Play.banks(play.run("wait 100")));
    }
}
