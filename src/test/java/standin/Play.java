package standin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import com.garbeto.intrusivethoughts.client.ThoughtBank;

/** Drives the stand-in game as a player would and reads back what reached the chat. */
public final class Play {
    public final Game game;
    public final Path dir;
    private int seen = Game.CHAT.size();

    /** A fresh game folder with this config (null: none), ticking without pauses. */
    public Play(Path dir, String configJson) throws IOException {
        this.dir = dir;
        System.setProperty("standin.gameDir", dir.toString());
        Files.createDirectories(dir.resolve("config"));
        if (configJson != null) Files.writeString(dir.resolve("config/intrusivethoughts.json"), configJson);
        game = new Game();
        game.tickMillis = 0;
    }

    /** A game joined past its JOIN thought, with no gap between thoughts. */
    public static Play joinedWithoutGaps(Path dir) throws IOException {
        Play play = new Play(dir, "{\"minSecondsBetweenThoughts\":0,\"maxSecondsBetweenThoughts\":0}");
        play.run("join", "wait 70");
        return play;
    }

    /** Runs the actions and returns the chat lines they brought. */
    public List<String> run(String... actions) {
        for (String a : actions) game.run(a);
        List<String> out = new ArrayList<>(Game.CHAT.subList(seen, Game.CHAT.size()));
        seen = Game.CHAT.size();
        return out;
    }

    /** Ticks in real time until a chat line matches, or 10 s pass; returns the lines seen. */
    public List<String> await(String regex) throws InterruptedException {
        List<String> out = new ArrayList<>();
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; ) {
            out.addAll(run("wait 1"));
            if (out.stream().anyMatch(l -> Pattern.compile(regex).matcher(l).find())) break;
            Thread.sleep(50);
        }
        return out;
    }

    /** The microphone streams PulseAudio has open, one a line. */
    public static String micStreams() throws IOException {
        return new String(new ProcessBuilder("pactl", "list", "short", "source-outputs").start().getInputStream().readAllBytes());
    }

    public String file(String name) throws IOException {
        return Files.readString(dir.resolve("config").resolve(name));
    }

    /** The bank a thought line was picked from ("KILL", "JOIN", ...), or null for any other line. */
    public static String bank(String line) {
        try {
            for (Field f : ThoughtBank.class.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) || f.getType() != String[].class) continue;
                f.setAccessible(true);
                for (String template : (String[]) f.get(null)) {
                    String regex = Pattern.quote("\ud83e\udde0 " + template).replace("{x}", "\\E.+\\Q");
                    if (line.matches(regex)) return f.getName();
                }
            }
            return null;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The banks of the lines, in order, but for idle turns: they come by the clock, in any wait. */
    public static List<String> banks(List<String> lines) {
        return lines.stream().map(Play::bank).filter(b -> b != null && !List.of("IDLE", "REQUEST", "MINDGAME").contains(b)).toList();
    }

    /** The one thought of this bank the lines bring (idle turns aside). */
    public static String only(List<String> lines, String bank) {
        assertEquals(List.of(bank), banks(lines));
        return lines.stream().filter(l -> bank.equals(bank(l))).findFirst().orElseThrow();
    }

    /** The Groq stand-in on a free port; the config that points the mod at it, with a key. */
    public static HttpServer groq() throws IOException {
        return GroqServer.start(0);
    }

    public static String aiConfig(HttpServer server, String extra) {
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/openai/v1/";
        return "{\"apiKey\":\"test-key\",\"baseUrl\":\"" + base + "chat/completions\",\"ttsUrl\":\"" + base
                + "audio/speech\",\"sttUrl\":\"" + base + "audio/transcriptions\"" + extra + "}";
    }
}
