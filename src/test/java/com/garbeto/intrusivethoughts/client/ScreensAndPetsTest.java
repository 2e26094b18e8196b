/*
 * Checks the thoughts for chest, brewing, trade, enchanting and anvil screens, and for taming and
 * losing pets. Each test starts from Play.joinedWithoutGaps, so every event can speak at once.
 * Play.only asserts that a run brought exactly one thought, from the named bank (idle turns
 * aside), and returns that line.
 */
package com.garbeto.intrusivethoughts.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Play;

/** J6 and J7: screens and pets, with the bank (no key). */
class ScreensAndPetsTest {
    @TempDir
    Path dir;

    @Test
    void containersOncePerScreenAfterTwelveTicks() throws Exception {
        Play play = Play.joinedWithoutGaps(dir);
        play.run("give cobblestone 64");
        // Twelve ticks open give nothing. The two bread stacks, 5 and 2, must show up summed as 7
        // in the CHEST thought on the 13th tick.
        assertEquals(List.of(), Play.banks(play.run("open chest bread:5 diamond:3 bread:2", "wait 12")));
        String chest = Play.only(play.run("wait 1"), "CHEST");
        // The player's own slots are not the chest's contents.
        assertTrue(chest.contains("7 bread, 3 diamond") && !chest.contains("cobblestone"), chest);
        // A screen that stays open speaks only once.
        assertEquals(List.of(), Play.banks(play.run("wait 200")));
        // An empty shulker box counts as a container too.
        Play.only(play.run("close", "wait 1", "open shulker", "wait 13"), "CHEST");
        // Closing before the 12 ticks are up gives nothing.
        assertEquals(List.of(), Play.banks(play.run("close", "open brew potion:3", "wait 5", "close", "wait 20")));
        assertTrue(Play.only(play.run("open brew potion:3 blaze_powder", "wait 13"), "BREW").contains("3 potion, 1 blaze powder"));
        // Offers are written as cost+second cost>result. Each becomes "n item + n item -> n
        // result", and the offers are joined by "; ".
        String trade = Play.only(play.run("close", "open trade emerald:10+book>enchanted_book emerald:1>bread:6", "wait 13"), "TRADE");
        assertTrue(trade.contains("10 emerald + 1 book -> 1 enchanted book; 1 emerald -> 6 bread"), trade);
    }

    @Test
    void enchantingAndAnvilReactAtOnce() throws Exception {
        Play play = Play.joinedWithoutGaps(dir);
        // Enchanting speaks on the first tick, with no 12-tick delay, and levels read as roman
        // numerals.
        String enchant = Play.only(play.run("open enchant diamond_sword sharpness:3 unbreaking:2", "wait 1"), "ENCHANT");
        assertTrue(enchant.contains("diamond sword (sharpness iii, unbreaking ii)"), enchant);
        assertEquals(List.of(), Play.banks(play.run("wait 100")));
        // An unenchanted item on the table is nothing to talk about yet.
        assertEquals(List.of(), Play.banks(play.run("close", "wait 1", "open enchant bow", "wait 20")));
        // The anvil thought carries the item's capitalised display name.
        assertTrue(Play.only(play.run("close", "wait 1", "open anvil iron_sword", "wait 1"), "ANVIL").contains("Iron Sword"));
    }

    @Test
    void petTamedOnceMourned() throws Exception {
        Play play = Play.joinedWithoutGaps(dir);
        // A named pet of ours gives PET_TAME within 60 ticks, and only once.
        String tame = Play.only(play.run("spawn wolf rex pet", "wait 60"), "PET_TAME");
        assertTrue(tame.contains("rex the wolf"), tame);
        assertEquals(List.of(), Play.banks(play.run("wait 120")));
        // Another's pet and an unnamed one of ours.
        play.run("spawn cat", "wait 1");
        assertEquals(List.of(), Play.banks(play.run("spawn parrot polly", "wait 100")));
        assertTrue(Play.only(play.run("spawn cat tom pet", "wait 60"), "PET_TAME").contains("tom the cat"));
        // The pet's death gives PET_DEATH and also leaves a line in the memory file.
        assertTrue(Play.only(play.run("kill rex", "wait 60"), "PET_DEATH").contains("rex the wolf"));
        assertTrue(play.file("intrusivethoughts-memory.json").contains("our pet rex the wolf died"));
    }
}
