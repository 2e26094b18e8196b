package com.garbeto.intrusivethoughts.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.garbeto.intrusivethoughts.IntrusiveThoughts;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

/**
 * Loads settings from {@code config/intrusivethoughts.json} and resolves the API key,
 * falling back to the {@code GROQ_API_KEY} environment variable when none is configured.
 *
 * <p>If no key is available, {@link Brain} does not call the AI endpoint and instead speaks
 * from {@link ThoughtBank}.</p>
 */
@Environment(EnvType.CLIENT)
public class Config {

    /** Master switch for the whole mod. */
    public boolean enabled = true;

    /** Use the AI model. When false (or no key), thoughts come only from the bank. */
    public boolean useAi = true;

    /** API key. Empty by default; the {@code GROQ_API_KEY} env var is used if this is blank. */
    public String apiKey = "";

    /** Model id sent to the chat-completions endpoint. */
    public String model = "llama-3.1-8b-instant";

    /** OpenAI-style chat completions URL. */
    public String baseUrl = "https://api.groq.com/openai/v1/chat/completions";

    /** Higher = more creative/unhinged. */
    public double temperature = 1.0;

    /** Soft cap on thought length, in words. */
    public int maxWords = 12;

    public int minSecondsBetweenThoughts = 2;
    public int maxSecondsBetweenThoughts = 5;

    /** The age the model is told it is. */
    public int personaAge = 18;

    /** Allow the model to curse casually (fuck, shit, damn, etc.). Off = kid-friendly. */
    public boolean allowProfanity = false;

    /** The name the player calls the brain; empty = no name. */
    public String name = "";

    /** A personality/vibe to lean into, e.g. "paranoid doomer", "over-caffeinated child wizard". */
    public String personality = "";

    /** Speak thoughts aloud. */
    public boolean tts = false;
    /**
     * Which TTS engine to use, e.g. {@code "windows"} or {@code "groq"}.
     */
    public String ttsEngine = "windows";
    /** Groq TTS model id (used when {@code ttsEngine} is groq). */
    public String groqTtsModel = "canopylabs/orpheus-v1-english";
    /** Groq TTS voice. */
    public String groqTtsVoice = "troy";
    /** Groq text-to-speech URL (used when {@code ttsEngine} is groq). */
    public String ttsUrl = "https://api.groq.com/openai/v1/audio/speech";
    /** Exact installed system voice name (Windows engine); empty = system default. */
    public String ttsVoice = "";
    /** Windows speech rate. */
    public int ttsRate = 2;

    // Voice input: talk to the brain with Groq's Whisper model.
    /** Microphone voice input. */
    public boolean voiceInput = false;
    /** Groq speech-to-text model. */
    public String sttModel = "whisper-large-v3-turbo";
    /** Groq speech-to-text (transcriptions) URL. */
    public String sttUrl = "https://api.groq.com/openai/v1/audio/transcriptions";
    /** Mic device name; empty = the system default microphone. */
    public String micDevice = "";
    /** How the mic listens, e.g. {@code "voice_activation"}. */
    public String voiceMode = "voice_activation";
    /** Loudness threshold for voice activation. */
    public int voiceActivationThreshold = 600;

    /**
     * Pretty printing keeps the written file readable for hand editing.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /** The key taken from {@code GROQ_API_KEY}, if any; transient, so Gson never writes it. */
    private transient String envKey;

    /** Read (or create) the config file and apply the env-var API-key fallback. */
    public static Config load() {
        // A default file is written only when none exists. This method never rewrites an existing
        // file.
        Path path = FabricLoader.getInstance().getConfigDir().resolve("intrusivethoughts.json");
        Config config = new Config();
        try {
            if (Files.exists(path)) {
                // Gson builds the object through the no-arg constructor, so keys missing from the
                // file keep the defaults declared above.
                Config loaded = GSON.fromJson(Files.readString(path), Config.class);
                // An empty file parses to null and leaves the defaults in place.
                if (loaded != null) config = loaded;
            } else {
                Files.writeString(path, GSON.toJson(config));
                IntrusiveThoughts.LOGGER.info("Wrote default config to {}", path);
            }
        } catch (IOException | RuntimeException e) {
            // A read or parse failure keeps the fresh defaults and does not overwrite the file.
            IntrusiveThoughts.LOGGER.warn("Could not read config, using defaults", e);
        }

        // A key set in the file always wins. The environment variable is checked even after a
        // failed read.
        if (config.apiKey == null || config.apiKey.isBlank()) {
            String env = System.getenv("GROQ_API_KEY");
            if (env != null && !env.isBlank()) config.apiKey = config.envKey = env;
        }
        return config;
    }

    /** True when a call to the AI endpoint is possible. */
    public boolean aiReady() {
        // Requires enabled as well as useAi, so turning off the master switch also stops requests.
        return enabled && useAi && apiKey != null && !apiKey.isBlank();
    }

    /** Persist current settings back to the config file. */
    public void save() {
        Path path = FabricLoader.getInstance().getConfigDir().resolve("intrusivethoughts.json");
        try {
            // A key from the environment stays out of the file: written there it would sit in plain
            // text and, as a key in the file, win over every later change to the variable.
            JsonObject json = GSON.toJsonTree(this).getAsJsonObject();
            if (apiKey != null && apiKey.equals(envKey)) json.addProperty("apiKey", "");
            Files.writeString(path, GSON.toJson(json));
        } catch (IOException e) {
            // A failed save is only logged. The settings in memory stay in effect.
            IntrusiveThoughts.LOGGER.warn("Could not save config", e);
        }
    }
}
