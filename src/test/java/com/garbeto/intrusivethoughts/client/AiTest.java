package com.garbeto.intrusivethoughts.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.GroqServer;
import standin.Play;

/** J8: thoughts written by the chat-completions endpoint (the Groq stand-in), and their fallbacks. */
class AiTest {
    @TempDir
    Path dir;
    private final HttpServer server = Play.groq();

    AiTest() throws Exception {
    }

    @AfterEach
    void stop() {
        server.stop(0);
    }

    private static JsonArray lastMessages() {
        return GroqServer.CHAT_REQUESTS.get(GroqServer.CHAT_REQUESTS.size() - 1).getAsJsonArray("messages");
    }

    private static String content(JsonArray messages, int i) {
        return messages.get(i < 0 ? messages.size() + i : i).getAsJsonObject().get("content").getAsString();
    }

    @Test
    void promptHistoryContextAndFallbacks() throws Exception {
        Play play = new Play(dir, Play.aiConfig(server, ""));
        play.run("join", "give bread 3", "wait 60");
        assertTrue(play.await("you just loaded").contains("\ud83e\udde0 you just loaded into a minecraft world."));
        JsonArray join = lastMessages();
        assertTrue(content(join, 0).contains("max 12 words"), content(join, 0));
        assertTrue(content(join, -1).contains("| what you're doing right now: biome: plains"), content(join, -1));
        assertTrue(content(join, -1).contains("inventory: 3 bread"), content(join, -1));

        play.run("chat hey brain");
        // A second trigger while the first request is out gets a bank line at once.
        assertEquals(List.of("TALK"), Play.banks(play.run("chat brain?")));
        assertTrue(play.await("spoke directly to you").stream().anyMatch(l -> l.contains("\"hey brain\"")));
        // The earlier turns are replayed: the JOIN exchange, then the bank reply, then the question.
        JsonArray talk = lastMessages();
        assertEquals("You just loaded into a Minecraft world.", content(talk, 1));
        assertEquals("you just loaded into a minecraft world.", content(talk, 2));

        // Falling never asks the endpoint.
        int asked = GroqServer.CHAT_REQUESTS.size();
        assertEquals(List.of("FALLING"), Play.banks(play.run("wait 200", "fall 15", "wait 40")));
        assertEquals(asked, GroqServer.CHAT_REQUESTS.size());

        server.stop(0);
        play.run("chat brain are you there");
        List<String> fallback = play.await("\ud83e\udde0");
        assertEquals(List.of("TALK"), Play.banks(fallback), fallback.toString());
    }

    @Test
    void aRequestThatCannotBeBuiltGivesABankLineAndTheNextKeyIsUsed() throws Exception {
        // A key pasted with its line break, which no header may hold.
        Play play = new Play(dir, Play.aiConfig(server, "").replace("test-key", "test-key\\n"));
        assertEquals(List.of("JOIN", "TALK"), Play.banks(play.run("join", "wait 60", "chat hey brain")));
        play.run("settings", "set Groq API key test-key", "save", "chat brain you there");
        assertTrue(play.await("spoke directly to you").stream().anyMatch(l -> l.contains("\"brain you there\"")));
    }

    @Test
    void idleThoughtsGetBoredAfterTwoQuietMinutes() throws Exception {
        int before = GroqServer.CHAT_REQUESTS.size();
        Play play = new Play(dir, Play.aiConfig(server, ""));
        // While the JOIN request is out an idle turn gets a bank line, so the quiet starts with its answer.
        play.run("join", "wait 60");
        play.await("you just loaded");
        // Requests and mind games are idle turns that count as events and restart the quiet, so play on
        // until a bored turn comes, for up to half an hour of game time.
        List<String> idle = List.of();
        for (int i = 0; i < 400 && idle.stream().noneMatch(c -> c.endsWith("| getting a little bored")); i++) {
            play.run("wait 100");
            Thread.sleep(15);
            idle = GroqServer.CHAT_REQUESTS.stream().skip(before)
                    .map(r -> content(r.getAsJsonArray("messages"), -1)).filter(c -> c.startsWith("Nothing major")).toList();
        }
        assertTrue(idle.size() >= 2, idle.toString());
        assertTrue(!idle.get(0).contains("bored"), idle.get(0));
        assertTrue(idle.stream().anyMatch(c -> c.endsWith("| getting a little bored")), idle.toString());
    }
}
