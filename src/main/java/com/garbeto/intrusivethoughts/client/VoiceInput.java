package com.garbeto.intrusivethoughts.client;

import com.google.gson.JsonParser;
import com.garbeto.intrusivethoughts.IntrusiveThoughts;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.TargetDataLine;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Microphone input, so the player can talk to the brain out loud: push-to-talk (hold the talk
 * key) or voice activation (loudness starts and ends a phrase). Each recording is sent to Groq's
 * OpenAI-style transcription endpoint ({@code sttUrl}, {@code sttModel}) and the text goes to the
 * caller's callback.
 */
@Environment(EnvType.CLIENT)
public final class VoiceInput {
    private VoiceInput() {}

    /** 16 kHz, 16-bit, mono, signed little-endian: plenty for speech and small to upload. */
    private static final AudioFormat FORMAT = new AudioFormat(16000f, 16, 1, true, false);
    /** Recordings under 0.3 s hold no speech worth a request. */
    private static final int MIN_BYTES = 16000 * 2 * 3 / 10;
    /** Voice activation reads 50 ms at a time. */
    private static final int CHUNK_BYTES = 1600;
    /** A phrase ends after this much quiet. */
    private static final long SILENCE_MS = 800;

    private static final HttpClient HTTP = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(8))
            .build();

    private static Config config;
    /** Null until checked; found again after every init, since a save may pick another device. */
    private static Boolean micFound;
    /** What the mic hears before this time is our own voice from the speakers, not speech. */
    private static volatile long suppressedUntil;

    // Push-to-talk: the open line and what it has recorded so far.
    private static TargetDataLine recordLine;
    private static Thread recordThread;
    private static ByteArrayOutputStream recording;

    // Voice activation: the line the background listener reads.
    private static TargetDataLine listenLine;

    public static synchronized void init(Config cfg) {
        config = cfg;
        micFound = null;
    }

    /** Voice input is on, there is a key to transcribe with, and a microphone exists. */
    public static synchronized boolean isAvailable() {
        if (config == null || !config.voiceInput || config.apiKey == null || config.apiKey.isBlank()) return false;
        if (micFound == null) {
            micFound = AudioSystem.isLineSupported(new DataLine.Info(TargetDataLine.class, FORMAT));
        }
        return micFound;
    }

    public static boolean isVoiceActivation() {
        return config != null && "voice_activation".equals(config.voiceMode);
    }

    /** Mutes input for the given time, so the mod's own speech is not heard as the player. */
    public static void suppressFor(long ms) {
        suppressedUntil = Math.max(suppressedUntil, System.currentTimeMillis() + ms);
    }

    /** Names of the audio devices that can capture, for the settings screen. */
    public static List<String> listMicrophones() {
        List<String> names = new ArrayList<>();
        for (Mixer.Info info : AudioSystem.getMixerInfo()) {
            if (AudioSystem.getMixer(info).getTargetLineInfo(new Line.Info(TargetDataLine.class)).length > 0) {
                names.add(info.getName());
            }
        }
        return names;
    }

    // ===== push-to-talk =====

    /** Talk key pressed: open the mic and record in the background until stopAndTranscribe. */
    public static synchronized void start() {
        if (recordLine != null) return;
        TargetDataLine line = open();
        if (line == null) return;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        recordLine = line;
        recording = out;
        recordThread = new Thread(() -> {
            byte[] chunk = new byte[CHUNK_BYTES];
            int n;
            while ((n = line.read(chunk, 0, chunk.length)) > 0) {
                if (System.currentTimeMillis() >= suppressedUntil) out.write(chunk, 0, n);
            }
        }, "intrusivethoughts-record");
        recordThread.setDaemon(true);
        recordThread.start();
    }

    /** Talk key released: release the mic and transcribe what was recorded. */
    public static void stopAndTranscribe(Consumer<String> onText) {
        ByteArrayOutputStream out;
        synchronized (VoiceInput.class) {
            if (recordLine == null) return;
            close(recordLine);
            try {
                recordThread.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            out = recording;
            recordLine = null;
            recordThread = null;
            recording = null;
        }
        transcribe(out.toByteArray(), onText);
    }

    // ===== voice activation =====

    /** Listens in the background; each phrase loud enough to pass the threshold is transcribed. */
    public static synchronized void startListening(Consumer<String> onText) {
        stopListening();
        TargetDataLine line = open();
        if (line == null) return;
        listenLine = line;
        int threshold = config.voiceActivationThreshold;
        Thread listener = new Thread(() -> listen(line, threshold, onText), "intrusivethoughts-listen");
        listener.setDaemon(true);
        listener.start();
    }

    /** Ends the listener and releases the mic; nothing happens when none runs. */
    public static synchronized void stopListening() {
        if (listenLine != null) close(listenLine);
        listenLine = null;
    }

    private static void listen(TargetDataLine line, int threshold, Consumer<String> onText) {
        byte[] chunk = new byte[CHUNK_BYTES];
        ByteArrayOutputStream phrase = null;
        long lastLoud = 0;
        int n;
        while ((n = line.read(chunk, 0, chunk.length)) > 0) {
            long now = System.currentTimeMillis();
            // Our own speech coming out of the speakers drops any phrase in progress.
            if (now < suppressedUntil) {
                phrase = null;
                continue;
            }
            if (rms(chunk, n) >= threshold) {
                if (phrase == null) phrase = new ByteArrayOutputStream();
                lastLoud = now;
            }
            if (phrase == null) continue;
            phrase.write(chunk, 0, n);
            if (now - lastLoud >= SILENCE_MS) {
                transcribe(phrase.toByteArray(), onText);
                phrase = null;
            }
        }
    }

    /** Root mean square of 16-bit little-endian samples. */
    private static double rms(byte[] pcm, int length) {
        long sum = 0;
        int samples = length / 2;
        for (int i = 0; i < samples; i++) {
            int s = (short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8));
            sum += (long) s * s;
        }
        return samples == 0 ? 0 : Math.sqrt((double) sum / samples);
    }

    // ===== devices =====

    /** The device named by micDevice, else the system default; null (logged) when none opens. */
    private static TargetDataLine open() {
        DataLine.Info info = new DataLine.Info(TargetDataLine.class, FORMAT);
        try {
            TargetDataLine line = null;
            if (config.micDevice != null && !config.micDevice.isBlank()) {
                for (Mixer.Info mixer : AudioSystem.getMixerInfo()) {
                    if (mixer.getName().equals(config.micDevice) && AudioSystem.getMixer(mixer).isLineSupported(info)) {
                        line = (TargetDataLine) AudioSystem.getMixer(mixer).getLine(info);
                    }
                }
            }
            if (line == null) line = (TargetDataLine) AudioSystem.getLine(info);
            line.open(FORMAT);
            line.start();
            return line;
        } catch (LineUnavailableException | IllegalArgumentException e) {
            IntrusiveThoughts.LOGGER.warn("Could not open the microphone", e);
            return null;
        }
    }

    private static void close(TargetDataLine line) {
        // stop() makes a blocked read return, so the reading thread ends.
        line.stop();
        line.flush();
        line.close();
    }

    // ===== Groq transcription =====

    private static void transcribe(byte[] pcm, Consumer<String> onText) {
        if (pcm.length < MIN_BYTES) return;
        byte[] body;
        String boundary = "intrusivethoughts" + System.nanoTime();
        try {
            ByteArrayOutputStream wav = new ByteArrayOutputStream();
            AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), FORMAT, pcm.length / 2),
                    AudioFileFormat.Type.WAVE, wav);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"model\"\r\n\r\n"
                    + config.sttModel + "\r\n--" + boundary
                    + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"speech.wav\"\r\n"
                    + "Content-Type: audio/wav\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            wav.writeTo(out);
            out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            body = out.toByteArray();
        } catch (IOException e) {
            IntrusiveThoughts.LOGGER.warn("Could not encode the recording", e);
            return;
        }
        HttpRequest request;
        try {
            request = HttpRequest.newBuilder()
                    .uri(URI.create(config.sttUrl))
                    .timeout(Duration.ofSeconds(20))
                    .header("Content-Type", "multipart/form-data; boundary=" + boundary)
                    .header("Authorization", "Bearer " + config.apiKey)
                    .POST(HttpRequest.BodyPublishers.ofByteArray(body))
                    .build();
        } catch (IllegalArgumentException e) {
            // A malformed sttUrl or a key no header can hold loses this phrase, not the listener.
            IntrusiveThoughts.LOGGER.warn("Groq transcription request invalid: {}", e.toString());
            return;
        }
        HTTP.sendAsync(request, HttpResponse.BodyHandlers.ofString())
                .whenComplete((response, error) -> {
                    if (error != null) {
                        IntrusiveThoughts.LOGGER.warn("Groq transcription failed: {}", error.toString());
                        return;
                    }
                    if (response.statusCode() != 200) {
                        IntrusiveThoughts.LOGGER.warn("Groq transcription HTTP {}", response.statusCode());
                        return;
                    }
                    try {
                        String text = JsonParser.parseString(response.body()).getAsJsonObject().get("text").getAsString().trim();
                        if (!text.isEmpty()) onText.accept(text);
                    } catch (RuntimeException e) {
                        IntrusiveThoughts.LOGGER.warn("Could not parse the transcription", e);
                    }
                });
    }
}
