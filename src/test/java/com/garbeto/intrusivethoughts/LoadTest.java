package com.garbeto.intrusivethoughts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J1: the stand-in game started as a player starts it, in its own process. */
class LoadTest {
    @TempDir
    Path dir;

    private String start(String key, String input) throws IOException, InterruptedException {
        ProcessBuilder pb = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"), "standin.Game")
                .directory(dir.toFile()).redirectErrorStream(true);
        pb.environment().remove("GROQ_API_KEY");
        if (key != null) pb.environment().put("GROQ_API_KEY", key);
        Process p = pb.start();
        p.getOutputStream().write(input.getBytes(StandardCharsets.UTF_8));
        p.getOutputStream().close();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, p.waitFor());
        return out;
    }

    @Test
    void loadsEntrypointsConfigMemoryKeyAndMixins() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/intrusivethoughts-memory.json"), "{\"killedBy\":{\"Creeper\":2}}");
        String out = start(null, "join\npress talk\nrelease talk\ncraft torch 3\nwait 5\nquit\n");
        assertTrue(out.contains("the voices are loading..."), out);
        assertTrue(out.contains("No Groq key set"), out);
        // The mixin on the crafting result slot turned the take into a CRAFT thought.
        assertTrue(out.contains("3x Torch"), out);
        assertFalse(out.contains("cannot do"), out);
        JsonObject written = JsonParser.parseString(Files.readString(dir.resolve("config/intrusivethoughts.json"))).getAsJsonObject();
        assertEquals("", written.get("apiKey").getAsString());
        assertEquals(12, written.get("maxWords").getAsInt());
        // The memory that was loaded is saved back with it.
        assertTrue(Files.readString(dir.resolve("config/intrusivethoughts-memory.json")).contains("Creeper"));
    }

    @Test
    void environmentKeyOnlyWhenTheFileHasNone() throws Exception {
        assertTrue(start("env-key", "settings\nsave\nquit\n").contains("AI thoughts enabled"));
        // Written defaults, and a save from the settings, keep the key out of the file.
        assertTrue(Files.readString(dir.resolve("config/intrusivethoughts.json")).contains("\"apiKey\": \"\""));
        Files.writeString(dir.resolve("config/intrusivethoughts.json"), "{\"useAi\": false}");
        assertTrue(start("env-key", "quit\n").contains("No Groq key set"));
        Files.writeString(dir.resolve("config/intrusivethoughts.json"), "{\"apiKey\": \"file-key\", \"model\": \"m-7\"}");
        assertTrue(start(null, "quit\n").contains("AI thoughts enabled (model: m-7)"));
        // A file that does not parse keeps the defaults and is not overwritten.
        Files.writeString(dir.resolve("config/intrusivethoughts.json"), "{not json");
        assertTrue(start(null, "quit\n").contains("Could not read config"));
        assertEquals("{not json", Files.readString(dir.resolve("config/intrusivethoughts.json")));
    }
}
