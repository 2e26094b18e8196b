package com.garbeto.intrusivethoughts.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Play;

/** J4: what the player types and what the server says, with the bank (no key). */
class ChatTest {
    @TempDir
    Path dir;

    /** The banks of what an action brings after some ticks of play (which may bring idle thoughts). */
    private static List<String> after(Play play, int ticks, String action) {
        play.run("wait " + ticks);
        return Play.banks(play.run(action));
    }

    @Test
    void talkWhenAddressedThenFollowUpsForThirtySeconds() throws Exception {
        Play play = Play.joinedWithoutGaps(dir);
        assertEquals(List.of("TALK"), Play.banks(play.run("chat hey brain you there")));
        assertEquals(List.of("TALK"), after(play, 590, "chat yeah you"));
        assertEquals(List.of("CHAT_SELF"), after(play, 601, "chat anyway"));
        // "voice" and "brain" count only as whole words.
        assertEquals(List.of("CHAT_SELF"), after(play, 1, "chat brainstorm time"));
    }

    @Test
    void renameIsSavedAndAnswersToTheName() throws Exception {
        Play play = Play.joinedWithoutGaps(dir);
        String renamed = Play.only(play.run("chat ok brain calling you The Big Guy lol"), "RENAMED");
        assertTrue(renamed.contains("big guy"), renamed);
        assertTrue(play.file("intrusivethoughts.json").contains("\"name\": \"big guy\""));
        assertEquals(List.of("TALK"), after(play, 1, "chat hi big guy"));
        // A stopword right after the trigger names nothing.
        assertEquals(List.of("TALK"), after(play, 1, "chat you're now ok big guy"));
        // Said to somebody else, once the conversation is over, "call you" names nothing.
        assertEquals(List.of("CHAT_SELF"), after(play, 601, "chat see ya, i'll call you later"));
        assertTrue(play.file("intrusivethoughts.json").contains("\"name\": \"big guy\""));
    }

    @Test
    void promisesAreRememberedAndStatsStayLocal() throws Exception {
        Play play = Play.joinedWithoutGaps(dir);
        play.run("chat brain i'll build a castle tomorrow");
        assertTrue(play.file("intrusivethoughts-memory.json").contains("build a castle tomorrow"));
        List<String> stats = play.run("chat Voice Stats please");
        assertEquals(List.of("THERAPY"), Play.banks(stats));
        assertFalse(stats.stream().anyMatch(l -> l.contains("<Steve>")), stats.toString());
    }

    @Test
    void gameMessages() throws Exception {
        Play play = new Play(dir, "{\"minSecondsBetweenThoughts\":0,\"maxSecondsBetweenThoughts\":0}");
        play.run("join", "wait 70");
        int deaths = 0, advancements = 0;
        for (int i = 0; i < 30; i++) {
            deaths += Play.banks(play.run("msg Alex was slain by Zombie", "wait 201")).size();
            advancements += Play.banks(play.run("msg Alex has made the advancement [Stone Age]", "wait 201")).size();
        }
        assertTrue(deaths >= 8 && deaths <= 28, "deaths: " + deaths);
        assertTrue(advancements >= 5 && advancements <= 25, "advancements: " + advancements);
        // Our own death is only remembered (the health check speaks for it); our own lines are ignored.
        assertEquals(List.of(), Play.banks(play.run("msg Steve drowned", "msg \ud83e\udde0 Alex was slain by Zombie", "wait 1")));
        play.run("msg Steve has made the advancement [Diamonds!]", "wait 201");
        String memory = play.file("intrusivethoughts-memory.json");
        assertTrue(memory.contains("died: i drowned"), memory);
        assertTrue(memory.contains("earned the advancement Diamonds!"), memory);
    }
}
