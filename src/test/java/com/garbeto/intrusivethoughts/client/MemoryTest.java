package com.garbeto.intrusivethoughts.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.GroqServer;
import standin.Play;

/** J12: what is kept across sessions in config/, and how it reaches the prompt. */
class MemoryTest {
    /**
     * JUnit gives each test method a fresh folder, and Play creates the game's config/ folder
     * inside it.
     */
    @TempDir
    Path dir;

    /**
     * Parses the memory file the game last wrote; the test fails here if it is missing or is not a
     * JSON object.
     */
    private JsonObject memory(Play play) throws Exception {
        return JsonParser.parseString(play.file("intrusivethoughts-memory.json")).getAsJsonObject();
    }

    @Test
    void sessionsLeaveStatsAndADiaryThatTheNextJoinRemembers() throws Exception {
        Play first = new Play(dir, null);
        // A short session where nothing happened leaves no diary line.
        first.run("join", "wait 100", "leave");
        assertFalse(Files.exists(dir.resolve("config/intrusivethoughts-diary.txt")));
        // One zombie kill, one craft and one mining action; each of these is expected to add
        // exactly 1 to its total.
        first.run("join", "spawn zombie z hostile", "hit z 20", "wait 1", "craft torch 4", "mine stone", "wait 20", "leave");
        JsonObject kept = memory(first);
        assertEquals(1, kept.get("totalKills").getAsInt());
        assertEquals(1, kept.get("totalCrafts").getAsInt());
        assertEquals(1, kept.get("totalMining").getAsInt());
        String diary = kept.getAsJsonArray("diary").get(0).getAsString();
        // "day 1" because the empty first session wrote no diary line, and "0m" because the
        // session lasts well under a minute of ticks; the date is checked only by its shape.
        assertTrue(diary.matches("day 1 -- \\d{4}-\\d\\d-\\d\\d: played 0m, 1 kills, 0 deaths\\. ended feeling .*"), diary);
        assertEquals(diary, Files.readString(dir.resolve("config/intrusivethoughts-diary.txt")).trim());

        HttpServer groq = Play.groq();
        // The replace needs the pretty-printed form with a space after the colon; in any other
        // format it leaves the total at 1 and the "bloodthirsty" check fails.
        Files.writeString(dir.resolve("config/intrusivethoughts-memory.json"), first.file("intrusivethoughts-memory.json")
                .replace("\"totalKills\": 1", "\"totalKills\": 200"));
        Play second = new Play(dir, Play.aiConfig(groq, ""));
        second.run("join", "wait 60");
        second.await("loaded into");
        JsonArray join = GroqServer.CHAT_REQUESTS.get(GroqServer.CHAT_REQUESTS.size() - 1).getAsJsonArray("messages");
        assertTrue(join.get(0).getAsJsonObject().get("content").getAsString().contains("you have become: a little bloodthirsty"));
        String context = join.get(join.size() - 1).getAsJsonObject().get("content").getAsString();
        assertTrue(context.contains("your diary from last session: " + diary), context);
        groq.stop(0);
    }

    @Test
    void memoriesKeepTheNewestFortyAndTheDiaryTheLastTen() throws Exception {
        // Seeds 40 memories, "old 0" to "old 39", and a full diary of ten days, d1 to d10, with
        // diaryDay 10.
        StringBuilder seed = new StringBuilder("{\"memories\":[");
        for (int i = 0; i < 40; i++) seed.append(i > 0 ? "," : "").append("\"old ").append(i).append('"');
        seed.append("],\"diaryDay\":10,\"diary\":[\"d1\",\"d2\",\"d3\",\"d4\",\"d5\",\"d6\",\"d7\",\"d8\",\"d9\",\"d10\"]}");
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/intrusivethoughts-memory.json"), seed);
        Play play = new Play(dir, null);
        // The same promise is said twice. The cow kill gives the session a kill, so it writes a
        // diary line.
        play.run("join", "chat brain i promise to build a farm", "chat brain i promise to build a farm",
                "spawn cow", "hit cow 20", "wait 1", "leave");
        JsonObject kept = memory(play);
        JsonArray memories = kept.getAsJsonArray("memories");
        // 40 old memories plus exactly one new one make 41. Keeping the newest 40 drops "old 0",
        // so "old 1" comes first; if the promise had been stored twice, "old 2" would lead.
        assertEquals(40, memories.size());
        assertEquals("old 1", memories.get(0).getAsString());
        assertTrue(memories.get(39).getAsString().contains("i promise to build a farm"));
        JsonArray diary = kept.getAsJsonArray("diary");
        // Eleven lines trimmed to ten drops d1, and the new line's day follows diaryDay 10.
        assertEquals(10, diary.size());
        assertEquals("d2", diary.get(0).getAsString());
        assertTrue(diary.get(9).getAsString().startsWith("day 11 -- "));
    }
}
