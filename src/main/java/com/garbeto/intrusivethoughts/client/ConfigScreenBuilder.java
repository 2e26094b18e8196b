/*
 * Builds the mod's settings screen with the Cloth Config API and binds each Brain and Voice entry
 * to a field of one shared Config object. Each entry shows the field's current value, uses a
 * default for its reset, and has a save consumer that writes the edited value back into that same
 * object. Writing to disk and reapplying happen in one saving callback, so edits stay in memory
 * until the user saves.
 */
package com.garbeto.intrusivethoughts.client;

import java.util.ArrayList;
import java.util.List;

import me.shedaniel.clothconfig2.api.ConfigBuilder;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_437;

/** Cloth Config screen for the mod settings. */
@Environment(EnvType.CLIENT)
public final class ConfigScreenBuilder {
    private ConfigScreenBuilder() {
    }

    public static class_437 build(class_437 parent) {
        // Edits the client's live Config when one is set. When that field is still null, a freshly
        // loaded Config is edited and saved instead, and every lambda below captures this one
        // local.
        Config config = IntrusiveThoughtsClient.CONFIG != null ? IntrusiveThoughtsClient.CONFIG : Config.load();
        ConfigBuilder builder = ConfigBuilder.create()
                .setParentScreen(parent)
                .setTitle(class_2561.method_43470("Intrusive Thoughts"));
        // Runs on save after the entries' consumers have written into config. It writes config to
        // disk first and only then calls applyConfig.
        builder.setSavingRunnable(() -> {
            config.save();
            IntrusiveThoughtsClient.applyConfig();
        });
        ConfigEntryBuilder eb = builder.entryBuilder();

        // Categories are created in this order, Brain then Voice, and their tabs appear in that
        // order.
        ConfigCategory brain = builder.getOrCreateCategory(class_2561.method_43470("Brain"));
        brain.addEntry(eb.startBooleanToggle(class_2561.method_43470("Enabled"), config.enabled)
                .setDefaultValue(true).setSaveConsumer(v -> config.enabled = v).build());
        brain.addEntry(eb.startBooleanToggle(class_2561.method_43470("Use AI (Groq)"), config.useAi)
                .setDefaultValue(true).setSaveConsumer(v -> config.useAi = v).build());
        brain.addEntry(eb.startStrField(class_2561.method_43470("Groq API key"), config.apiKey)
                .setDefaultValue("").setSaveConsumer(v -> config.apiKey = v).build());
        brain.addEntry(eb.startStrField(class_2561.method_43470("Model"), config.model)
                .setDefaultValue("llama-3.1-8b-instant").setSaveConsumer(v -> config.model = v).build());
        brain.addEntry(eb.startStrField(class_2561.method_43470("Name (or set in chat)"), config.name)
                .setDefaultValue("").setSaveConsumer(v -> config.name = v).build());
        brain.addEntry(eb.startStrField(class_2561.method_43470("Personality / vibe"), config.personality)
                .setDefaultValue("").setSaveConsumer(v -> config.personality = v).build());
        brain.addEntry(eb.startBooleanToggle(class_2561.method_43470("Allow profanity"), config.allowProfanity)
                .setDefaultValue(true).setSaveConsumer(v -> config.allowProfanity = v).build());
        brain.addEntry(eb.startIntField(class_2561.method_43470("Persona age"), config.personaAge)
                .setDefaultValue(18).setSaveConsumer(v -> config.personaAge = v).build());
        brain.addEntry(eb.startIntField(class_2561.method_43470("Max words per thought"), config.maxWords)
                .setDefaultValue(12).setSaveConsumer(v -> config.maxWords = v).build());
        brain.addEntry(eb.startDoubleField(class_2561.method_43470("Temperature (chaos)"), config.temperature)
                .setDefaultValue(1.0).setSaveConsumer(v -> config.temperature = v).build());
        brain.addEntry(eb.startIntField(class_2561.method_43470("Min seconds between thoughts"), config.minSecondsBetweenThoughts)
                .setDefaultValue(2).setSaveConsumer(v -> config.minSecondsBetweenThoughts = v).build());
        brain.addEntry(eb.startIntField(class_2561.method_43470("Max seconds between thoughts"), config.maxSecondsBetweenThoughts)
                .setDefaultValue(5).setSaveConsumer(v -> config.maxSecondsBetweenThoughts = v).build());

        ConfigCategory voice = builder.getOrCreateCategory(class_2561.method_43470("Voice"));
        voice.addEntry(eb.startBooleanToggle(class_2561.method_43470("Speak out loud (TTS)"), config.tts)
                .setDefaultValue(false).setSaveConsumer(v -> config.tts = v).build());
        voice.addEntry(eb.startStrField(class_2561.method_43470("TTS engine (windows / groq)"), config.ttsEngine)
                .setDefaultValue("windows").setSaveConsumer(v -> config.ttsEngine = v).build());
        voice.addEntry(eb.startStrField(class_2561.method_43470("Windows voice (blank = default)"), config.ttsVoice)
                .setDefaultValue("").setSaveConsumer(v -> config.ttsVoice = v).build());
        voice.addEntry(eb.startIntField(class_2561.method_43470("Windows speech rate (-10..10)"), config.ttsRate)
                .setDefaultValue(2).setSaveConsumer(v -> config.ttsRate = v).build());
        voice.addEntry(eb.startStrField(class_2561.method_43470("Groq voice (troy/hannah/austin)"), config.groqTtsVoice)
                .setDefaultValue("troy").setSaveConsumer(v -> config.groqTtsVoice = v).build());
        voice.addEntry(eb.startBooleanToggle(class_2561.method_43470("Voice input (talk to it)"), config.voiceInput)
                .setDefaultValue(false).setSaveConsumer(v -> config.voiceInput = v).build());
        // The selector offers only these two strings, and the chosen one is stored in voiceMode
        // unchanged.
        voice.addEntry(eb.startSelector(class_2561.method_43470("Voice mode"),
                        new String[]{"voice_activation", "push_to_talk"}, config.voiceMode)
                .setDefaultValue("voice_activation").setSaveConsumer(v -> config.voiceMode = v).build());
        voice.addEntry(eb.startIntField(class_2561.method_43470("Voice activation sensitivity (RMS)"), config.voiceActivationThreshold)
                .setDefaultValue(600).setSaveConsumer(v -> config.voiceActivationThreshold = v).build());
        // The placeholder label means no specific device. It is listed first and is also the reset
        // default.
        String defaultMic = "(default)";
        List<String> micOptions = new ArrayList<>();
        micOptions.add(defaultMic);
        micOptions.addAll(VoiceInput.listMicrophones());
        // A null or blank saved device shows as the placeholder, so the selector always starts on
        // an entry of its own list.
        String currentMic = config.micDevice == null || config.micDevice.isBlank() ? defaultMic : config.micDevice;
        // A saved device missing from the current list, such as one unplugged since it was chosen,
        // is appended so the selector can still show it and saving keeps it.
        if (!micOptions.contains(currentMic)) {
            micOptions.add(currentMic);
        }
        // On save the placeholder maps back to an empty string, the same value treated above as
        // the default, so leaving the default untouched stores "" again.
        voice.addEntry(eb.startSelector(class_2561.method_43470("Microphone"),
                        micOptions.toArray(new String[0]), currentMic)
                .setDefaultValue(defaultMic)
                .setSaveConsumer(v -> config.micDevice = defaultMic.equals(v) ? "" : v)
                .build());

        // Returns the built screen, which goes back to parent when closed.
        return builder.build();
    }
}
