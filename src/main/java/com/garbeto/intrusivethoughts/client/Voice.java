package com.garbeto.intrusivethoughts.client;

import com.google.gson.JsonObject;
import com.garbeto.intrusivethoughts.IntrusiveThoughts;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Locale;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Text-to-speech for the mod's "thoughts", with two interchangeable engines:
 *
 * - "windows": the OS's own built-in voice (System.Speech), kept alive in a background
 *   PowerShell process.
 * - "groq": Groq's hosted text-to-speech endpoint, returning WAV audio. If a request fails
 *   or returns a non-200 status, that line falls back to the Windows voice.
 */
@Environment(EnvType.CLIENT)
public final class Voice {
	private Voice() {}

	private static Config config;
	private static boolean windowsBroken = false;
	private static boolean groqBroken = false;
	private static Process process;
	private static BufferedWriter stdin;

	/** Reused for every Groq TTS request -- HttpClient is meant to be shared, not recreated. */
	private static final HttpClient HTTP = HttpClient.newBuilder()
			.connectTimeout(Duration.ofSeconds(8))
			.build();

	/** The clip currently playing, so a new line can cut off the old one. */
	private static Clip currentClip;
	/** Groq lines are numbered as they are asked for; a reply older than the playing line is dropped. */
	private static long groqRequested, groqPlaying;

	public static void init(Config cfg) {
		config = cfg;
	}

	/** Speaks a line (no-op if TTS is disabled or the text is blank). */
	public static void speak(String text) {
		if (config == null || !config.tts || text == null || text.isBlank()) {
			return;
		}
		// What we're about to say comes out of our own speakers, so mute voice input for
		// roughly the duration of the utterance first.
		String line = text.replace('\r', ' ').replace('\n', ' ').trim();
		// The line is flattened to one line because the Windows helper reads one utterance per
		// line. An embedded newline would split it in two, and the second half would cancel the
		// first. Input is muted for 1.5 s plus 60 ms per character, so a 40-character line gives
		// 3900 ms. The 60L keeps the product in long.
		VoiceInput.suppressFor(1500 + line.length() * 60L);

		// Any engine name other than "groq" (case ignored), a missing or blank key, or an earlier
		// auth or not-found failure sends the line to the Windows voice.
		if ("groq".equalsIgnoreCase(config.ttsEngine) && !groqBroken && config.apiKey != null && !config.apiKey.isBlank()) {
			speakGroq(line);
		} else {
			speakWindows(line);
		}
	}

	/** Stops any playing audio and shuts down the background speech process, if running. */
	public static synchronized void shutdown() {
		stopClip();
		closeWindowsQuietly();
	}

	// ===== Groq (HTTP -> WAV -> javax.sound) =====

	private static void speakGroq(String line) {
		JsonObject body = new JsonObject();
		body.addProperty("model", config.groqTtsModel);
		body.addProperty("voice", config.groqTtsVoice);
		body.addProperty("input", line);
		body.addProperty("response_format", "wav");

		long turn = ++groqRequested;
		HttpRequest request;
		try {
			request = HttpRequest.newBuilder()
					.uri(URI.create(config.ttsUrl))
					.timeout(Duration.ofSeconds(15))
					.header("Content-Type", "application/json")
					.header("Authorization", "Bearer " + config.apiKey)
					.POST(HttpRequest.BodyPublishers.ofString(body.toString()))
					.build();
		} catch (IllegalArgumentException e) {
			// A malformed ttsUrl or a key no header can hold fails this line like a failed request.
			IntrusiveThoughts.LOGGER.warn("Groq TTS request invalid ({}), falling back to Windows voice", e.toString());
			speakWindows(line);
			return;
		}
		// The request is sent asynchronously so the caller is not blocked. The callback runs on an
		// HTTP client thread and can enter playWav and speakWindows from there, and both of those
		// are synchronized.
		HTTP.sendAsync(request, HttpResponse.BodyHandlers.ofByteArray())
				.whenComplete((response, error) -> {
					// Connection errors and timeouts (8 s to connect, 15 s in total) fall back for
					// this line only and leave Groq enabled.
					if (error != null) {
						IntrusiveThoughts.LOGGER.warn("Groq TTS failed ({}), falling back to Windows voice", error.toString());
						speakWindows(line);
						return;
					}
					if (response.statusCode() != 200) {
						IntrusiveThoughts.LOGGER.warn("Groq TTS HTTP {} -- falling back to Windows voice for this line", response.statusCode());
						// Other statuses, such as 429 or 500, fall back for this line only.
						if (response.statusCode() == 401 || response.statusCode() == 403 || response.statusCode() == 404) {
							// Auth or not-found errors won't fix themselves -- stop trying Groq
							// for the rest of the session.
							groqBroken = true;
						}
						speakWindows(line);
						return;
					}
					playWav(response.body(), turn);
				});
	}

	/** Plays a WAV byte array through the default output device, cutting off anything
	 * already playing, unless that was asked for later. */
	private static synchronized void playWav(byte[] wav, long turn) {
		// Replies arrive in any order: a stale one never cuts off the newer line.
		if (turn < groqPlaying) {
			return;
		}
		groqPlaying = turn;
		try {
			// The old clip is stopped before decoding, so a response that fails to decode still
			// silences the previous line.
			stopClip();
			AudioInputStream audio = AudioSystem.getAudioInputStream(new ByteArrayInputStream(wav));
			Clip clip = AudioSystem.getClip();
			clip.open(audio);
			clip.start();
			currentClip = clip;
		} catch (Exception e) {
			IntrusiveThoughts.LOGGER.warn("Could not play TTS audio", e);
		}
	}

	private static void stopClip() {
		if (currentClip != null) {
			try {
				currentClip.stop();
				currentClip.close();
			} catch (RuntimeException ignored) {
			}
			currentClip = null;
		}
	}

	// ===== Windows built-in voice (PowerShell System.Speech) =====

	private static synchronized void speakWindows(String line) {
		// Once set, neither broken flag is reset anywhere in this class.
		if (windowsBroken) {
			return;
		}
		if (!isWindows()) {
			windowsBroken = true;
			IntrusiveThoughts.LOGGER.warn("Windows TTS engine unavailable on this OS -- thoughts stay text-only");
			return;
		}
		try {
			ensureProcess();
			stdin.write(line);
			stdin.newLine();
			stdin.flush();
		} catch (IOException first) {
			// The process may have died -- try one clean restart before giving up.
			closeWindowsQuietly();
			try {
				ensureProcess();
				stdin.write(line);
				stdin.newLine();
				stdin.flush();
			} catch (IOException second) {
				windowsBroken = true;
				IntrusiveThoughts.LOGGER.warn("Windows TTS unavailable, disabling for this session", second);
			}
		}
	}

	private static void ensureProcess() throws IOException {
		// The running process is reused while it is alive. A dead process or a missing writer
		// triggers a fresh start.
		if (process != null && process.isAlive() && stdin != null) {
			return;
		}
		// Rate is clamped to -10..10, so 15 becomes 10. Rate and voice are read only when the
		// process starts, so later config changes take effect only after a restart.
		int rate = Math.max(-10, Math.min(10, config.ttsRate));
		// Single quotes are doubled so the name stays inside the PowerShell single-quoted string.
		// An unknown voice name is swallowed by the catch, and the default voice stays in use.
		String pickVoice = (config.ttsVoice != null && !config.ttsVoice.isBlank())
				? "try { $s.SelectVoice('" + config.ttsVoice.replace("'", "''") + "') } catch { }; "
				: "";

		// SpeakAsync + SpeakAsyncCancelAll lets a brand new thought interrupt a long one
		// instead of queuing up behind it.
		String script =
				"[Console]::InputEncoding = [Text.Encoding]::UTF8; "
				+ "Add-Type -AssemblyName System.Speech; "
				+ "$s = New-Object System.Speech.Synthesis.SpeechSynthesizer; "
				+ "$s.Rate = " + rate + "; "
				+ pickVoice
				+ "while ($true) { $l = [Console]::In.ReadLine(); if ($null -eq $l) { break }; "
				+ "if ($l) { $s.SpeakAsyncCancelAll(); [void]$s.SpeakAsync($l) } }";

		process = new ProcessBuilder(
				"powershell", "-NoProfile", "-NonInteractive", "-Command", script)
				.redirectErrorStream(true)
				.start();
		stdin = new BufferedWriter(new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8));
		IntrusiveThoughts.LOGGER.info("Windows TTS voice started (rate {})", rate);
	}

	private static void closeWindowsQuietly() {
		try {
			// Closing stdin first makes the script's ReadLine return null, which ends its loop
			// before destroy runs.
			if (stdin != null) {
				stdin.close();
			}
		} catch (IOException ignored) {
		}
		if (process != null) {
			process.destroy();
		}
		stdin = null;
		process = null;
	}

	private static boolean isWindows() {
		String os = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
		return os.contains("win");
	}
}
