package com.garbeto.intrusivethoughts.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.GroqServer;
import standin.Play;

/** J11: the settings screen that Mod Menu opens through the mod's "modmenu" entrypoint. */
class SettingsTest {
    @TempDir
    Path dir;

    /** What the stand-in game prints for the actions. */
    private static String shown(Play play, String... actions) {
        // System.out is swapped only around the actions and restored in finally, so an action that
        // throws does not leave output captured. Autoflush sends each print to the buffer before
        // it is read.
        PrintStream out = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setOut(new PrintStream(captured, true));
        try {
            play.run(actions);
        } finally {
            System.setOut(out);
        }
        return captured.toString();
    }

    @Test
    void editedSettingsAreSavedAndReachThePrompt() throws Exception {
        HttpServer groq = Play.groq();
        Play play = new Play(dir, Play.aiConfig(groq, ""));
        play.run("join", "wait 1");
        String screen = shown(play, "settings");
        assertTrue(screen.contains("Brain:") && screen.contains("Voice:"), screen);
        assertTrue(screen.contains("Microphone = (default)  [(default), default [default]]"), screen);
        // The label is the field's whole on-screen name, "(or set in chat)" included, and the
        // value follows it.
        shown(play, "set Name (or set in chat) gerald", "set Max words per thought 8", "save");
        JsonObject saved = JsonParser.parseString(play.file("intrusivethoughts.json")).getAsJsonObject();
        assertEquals("gerald", saved.get("name").getAsString());
        assertEquals(8, saved.get("maxWords").getAsInt());
        // Addressing the brain by its new name gets a reply; the system prompt of that last
        // request must carry both saved settings.
        play.run("chat hey gerald");
        play.await("spoke directly");
        String system = GroqServer.CHAT_REQUESTS.get(GroqServer.CHAT_REQUESTS.size() - 1).getAsJsonArray("messages")
                .get(0).getAsJsonObject().get("content").getAsString();
        assertTrue(system.contains("calls you \"gerald\"") && system.contains("max 8 words"), system);
        groq.stop(0);
    }

    @Test
    void wrongTypesAreRefusedAndBlockSaving() throws Exception {
        Play play = new Play(dir, null);
        play.run("join");
        // Snapshot of the file, to prove that the refused save wrote nothing.
        String before = play.file("intrusivethoughts.json");
        // Three values of the wrong type: text for a number, an unknown voice mode and a
        // non-boolean for Enabled.
        String refused = shown(play, "settings", "set Persona age old", "set Voice mode shouting", "set Enabled maybe", "save");
        assertTrue(refused.contains("refused: Persona age") && refused.contains("refused: Voice mode"), refused);
        assertTrue(refused.contains("cannot save"), refused);
        assertEquals(before, play.file("intrusivethoughts.json"));
        // Fixing the field lets it save; leaving with back saves nothing.
        shown(play, "set Persona age 30", "set Enabled true", "save");
        assertEquals(30, JsonParser.parseString(play.file("intrusivethoughts.json")).getAsJsonObject().get("personaAge").getAsInt());
        // "back" leaves without saving, so the file still holds 30 in its pretty-printed form.
        shown(play, "settings", "set Persona age 40", "back");
        assertTrue(play.file("intrusivethoughts.json").contains("\"personaAge\": 30"));
    }

    @Test
    void switchingVoiceInputOnStartsListeningAtOnce() throws Exception {
        // The config has a key but useAi is false, and voice input stays off until the settings
        // screen saves it.
        Play play = new Play(dir, "{\"apiKey\":\"k\",\"useAi\":false}");
        play.run("join", "wait 1");
        shown(play, "settings", "set Voice input (talk to it) true", "save");
        // A PulseAudio stream in 16 kHz mono, signed 16-bit little-endian, is expected right after
        // the save, before any further tick.
        assertTrue(Play.micStreams().contains("s16le 1ch 16000Hz"));
        play.run("leave");
    }
}
