package com.garbeto.intrusivethoughts.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Play;

/** J10: talking to the brain through the PulseAudio microphone (stubs/pulse.sh), transcribed by the Groq stand-in. */
class VoiceInputTest {
    @TempDir
    Path dir;
    private final HttpServer groq = Play.groq();

    VoiceInputTest() throws Exception {
    }

    @AfterEach
    void stop() {
        groq.stop(0);
    }

    /** Says the words on the speakers, which the microphone hears; volume 1.0 is full scale. */
    private void say(String words, double volume) throws Exception {
        Path wav = dir.resolve("speech.wav");
        assertEquals(0, new ProcessBuilder("espeak-ng", "-a", String.valueOf((int) (200 * volume)), "-w", wav.toString(), words)
                .start().waitFor());
        assertEquals(0, new ProcessBuilder("paplay", wav.toString()).start().waitFor());
    }

    private Play joined(String mode) throws Exception {
        Play play = new Play(dir, Play.aiConfig(groq, ",\"voiceInput\":true,\"voiceMode\":\"" + mode + "\""));
        play.run("join");
        play.await("loaded into");
        return play;
    }

    private static boolean heard(List<String> lines) {
        return lines.stream().anyMatch(l -> l.contains("(said out loud) i said something for"));
    }

    @Test
    void pushToTalkTranscribesWhatWasSaidWhileTheKeyWasHeld() throws Exception {
        Play play = joined("push_to_talk");
        play.run("press talk", "wait 1");
        say("hello brain, how are you doing today", 1);
        play.run("release talk", "wait 1");
        assertTrue(heard(play.await("said out loud")));
        // A tap of the key holds no speech and sends nothing.
        play.run("press talk", "wait 1", "release talk", "wait 1");
        assertTrue(!heard(play.await("said out loud")));
    }

    @Test
    void voiceActivationTakesPhrasesAboveTheThresholdOnly() throws Exception {
        Play play = joined("voice_activation");
        say("hello brain, how are you doing today", 0.02);
        assertTrue(!heard(play.await("said out loud")));
        say("hello brain, how are you doing today", 1);
        assertTrue(heard(play.await("said out loud")));
        // Leaving the world releases the microphone.
        play.run("leave");
        assertEquals("", Play.micStreams().trim());
    }

    @Test
    void ownSpeechIsNotTakenForThePlayer() throws Exception {
        Play play = new Play(dir, Play.aiConfig(groq, ",\"voiceInput\":true,\"tts\":true"));
        play.run("join", "wait 1", "chat hey brain");
        // The reply is spoken (text only on Linux), muting the microphone for 1.5 s plus 60 ms a character.
        play.await("spoke directly");
        say("hello brain", 1);
        assertTrue(!heard(play.await("said out loud")));
    }
}
