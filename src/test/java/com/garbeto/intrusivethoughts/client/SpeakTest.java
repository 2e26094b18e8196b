package com.garbeto.intrusivethoughts.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Play;

/** J9: thoughts spoken with Groq TTS on the PulseAudio speakers (stubs/pulse.sh). */
class SpeakTest {
    @TempDir
    Path dir;

    /** Loudest 16-bit sample the speakers' monitor hears while the actions play out (up to 8 s). */
    private static int peakWhile(Play play, String... actions) throws Exception {
        Process rec = new ProcessBuilder("parec", "-d", "speaker.monitor", "--raw", "--format=s16le", "--rate=16000", "--channels=1").start();
        int peak = 0;
        try (InputStream in = rec.getInputStream()) {
            byte[] buf = new byte[3200];
            // The null sink's monitor streams silence once recording runs; a short line could end before that.
            in.read(buf);
            play.run(actions);
            long end = System.currentTimeMillis() + 8000;
            while (peak <= 4000 && System.currentTimeMillis() < end) {
                int n = in.read(buf);
                for (int i = 0; i + 1 < n; i += 2) peak = Math.max(peak, Math.abs((short) ((buf[i] & 0xff) | (buf[i + 1] << 8))));
                play.run("wait 1");
            }
        } finally {
            rec.destroy();
        }
        return peak;
    }

    @Test
    void groqSpeechPlaysOnTheSpeakers() throws Exception {
        HttpServer groq = Play.groq();
        Play play = new Play(dir, Play.aiConfig(groq, ",\"tts\":true,\"ttsEngine\":\"groq\""));
        // The JOIN thought, alone, from the stand-in's reply: 39 characters, 2.3 s. Java's clips through
        // ALSA into PulseAudio lose lines under about 1.5 s, which are whole bank lines at times.
        assertTrue(peakWhile(play, "join", "wait 60") > 4000);
        groq.stop(0);
    }

    @Test
    void authOrNotFoundStopsGroqForTheSessionOtherFailuresOnlyTheLine() throws Exception {
        AtomicInteger hits = new AtomicInteger();
        int[] status = {500};
        HttpServer tts = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        tts.createContext("/", ex -> {
            hits.incrementAndGet();
            ex.sendResponseHeaders(status[0], -1);
            ex.close();
        });
        tts.start();
        Play play = new Play(dir, "{\"apiKey\":\"k\",\"useAi\":false,\"tts\":true,\"ttsEngine\":\"groq\",\"ttsUrl\":\"http://127.0.0.1:"
                + tts.getAddress().getPort() + "/speech\"}");
        play.run("join", "wait 70");
        // The JOIN thought is spoken first.
        for (int i = 0; i < 100 && hits.get() < 1; i++) Thread.sleep(20);
        hits.set(0);
        for (int expected = 1; expected <= 3; expected++) {
            if (expected == 3) status[0] = 404;
            play.run("chat brain " + expected);
            for (int i = 0; i < 100 && hits.get() < expected; i++) Thread.sleep(20);
            assertEquals(expected, hits.get());
        }
        // The 404 is counted before the mod has read it; let its answer land first.
        Thread.sleep(500);
        play.run("chat brain 4");
        Thread.sleep(500);
        assertEquals(3, hits.get());
        tts.stop(0);
    }
}
