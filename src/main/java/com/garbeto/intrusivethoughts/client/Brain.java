/*
 * Produces one short in-character thought for each game event. think builds a situation sentence
 * from a Mood and its detail. It then either takes a canned line from ThoughtBank or posts the
 * situation to a chat-completions endpoint, together with a system prompt and replayed earlier
 * turns. Only one request runs at a time, gated by inFlight. A missing, failed or empty reply
 * falls back to the bank. Every line goes through emit, which records it in the rolling histories
 * and hands it to ThoughtBank.say. This keeps bank lines in the replayed context as well.
 */
package com.garbeto.intrusivethoughts.client;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.garbeto.intrusivethoughts.IntrusiveThoughts;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

/**
 * Turns an in-game situation into a single snarky intrusive thought.
 * Sends the situation to an OpenAI-style chat completions endpoint ({@code baseUrl}/{@code model})
 * and falls back to {@link ThoughtBank} if the AI is not ready, a request is already running,
 * the request fails, or the reply is empty.
 */
@Environment(EnvType.CLIENT)
public class Brain {

    /** What just happened that we want the player to think about. */
    @Environment(EnvType.CLIENT)
    public enum Mood {
        /**
         * Each constant needs a case in both situation and fallback; both are switch expressions
         * with no default, so a new constant that is missing from either one fails to compile.
         */
        IDLE, KILL, KILL_REVENGE, DEATH, HURT, ATTACKED, CRAFT, MILESTONE, JOIN, NIGHT,
        CHAT_DEATH, ADVANCEMENT, CHAT_SELF, RENAMED, TALK, DIMENSION, DREAM, ADVICE,
        MINDGAME, PET_TAME, PET_DEATH, BOSS_START, BOSS_WIN, CHEST, TRADE, ENCHANT,
        ANVIL, BREW, FALLING, FISHING, RECAP, THERAPY, BUILDING, CIRCLES, REPETITIVE, REQUEST
    }

    /**
     * Settings are read on every think call rather than copied here, so edits to the shared Config
     * object take effect on the next thought.
     */
    private final Config config;
    private final Gson gson = new Gson();
    /**
     * The 8-second connect timeout applies to the client as a whole; each request also gets its
     * own 12-second overall timeout in think.
     */
    private final HttpClient http = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(8)).build();
    /**
     * Volatile, and never null because setPlayerName maps null to an empty string;
     * buildSystemPrompt calls isBlank on it directly.
     */
    private volatile String playerName = "";

    // Recent thought history (situation -> thought pairs) so each line has continuity:
    // the model sees what it just said and what actually caused it.
    private final Deque<String[]> history = new ArrayDeque<>();
    /**
     * Six pairs means up to twelve replayed messages, plus the system prompt and the current
     * situation, in each request.
     */
    private static final int MAX_HISTORY = 6;
    // Separate, longer transcript for direct player<->brain conversation so chit-chat keeps
    // its thread (replayed instead of the reflex history once it has entries).
    private final Deque<String[]> conversation = new ArrayDeque<>();
    /**
     * Used only for TALK, and only once it holds at least one pair; before that, even TALK replays
     * the reflex history.
     */
    private static final int MAX_CONVERSATION = 8;
    // The brain's evolving self-description; injected into every system prompt.
    // null = nothing trained yet.
    private volatile String traits = null;
    /**
     * Volatile flag that is set before a request is built. It is cleared either when building
     * fails or at the start of the completion callback. Any think call that arrives while it is
     * set gets a bank line instead of a second request.
     */
    private volatile boolean inFlight = false;

    public Brain(Config config) {
        this.config = config;
    }

    /** Used to personalise the prompt with the player's name. */
    public void setPlayerName(String playerName) {
        // An empty name makes the prompt say "the player" instead.
        this.playerName = playerName == null ? "" : playerName;
    }

    /** Inject the learned trait description. */
    public void setTraits(String traits) {
        // Passing null removes the learned-traits sentence from the system prompt.
        this.traits = traits;
    }

    /**
     * Produce a thought for the given mood. The result (AI output, or the bank as a fallback)
     * is passed to {@link ThoughtBank#say(String)}; AI replies are delivered on the client thread.
     */
    public void think(Mood mood, String detail, String context) {
        // When disabled, nothing is emitted and neither history records the event.
        if (!config.enabled) return;

        // Only this bare situation, without the live context, goes into history. Replayed turns
        // therefore never carry stale context from earlier events.
        String situation = situation(mood, detail);
        // Grounding: anchor the model to what's ACTUALLY happening so it stops inventing
        // plans, items and places. No-op for triggers that don't carry a live context.
        String userContent = situation;
        // For example, with context "mining at y=12" the model receives "You just killed a zombie.
        // | what you're doing right now: mining at y=12".
        if (context != null && !context.isBlank()) {
            userContent = situation + " | what you're doing right now: " + context;
        }

        // Falling uses the instant bank scream only -- never an AI round-trip.
        if (mood == Mood.FALLING) {
            // FALLING is recorded in history like any other event, even though it never reaches
            // the model.
            emit(mood, situation, fallback(mood, detail));
            return;
        }
        // AI not ready covers a disabled mod, useAi off, or a blank key. Any of these, or a
        // request already in progress, makes this line come from the bank.
        if (!config.aiReady() || inFlight) {
            emit(mood, situation, fallback(mood, detail));
            return;
        }
        // Set before the request is built, so a think call that lands during building also takes
        // the fallback path.
        inFlight = true;

        HttpRequest request;
        try {
            request = HttpRequest.newBuilder()
                    .uri(URI.create(config.baseUrl))
                    .timeout(Duration.ofSeconds(12))
                    .header("Content-Type", "application/json")
                    .header("Authorization", "Bearer " + config.apiKey)
                    .POST(HttpRequest.BodyPublishers.ofString(buildRequestBody(mood, userContent)))
                    .build();
        } catch (IllegalArgumentException e) {
            // A malformed or non-http baseUrl, or a key with a character no header may hold: this
            // line comes from the bank, and clearing inFlight lets a mended setting reach the AI.
            inFlight = false;
            IntrusiveThoughts.LOGGER.warn("Could not build the Groq request: {}", e.toString());
            emit(mood, situation, fallback(mood, detail));
            return;
        }

        // The callback runs on an HTTP client thread, not the game thread, so it only computes the
        // line and defers emit.
        http.sendAsync(request, HttpResponse.BodyHandlers.ofString())
                .whenComplete((response, error) -> {
                    // Cleared first, so every outcome frees the slot: a network error, a non-200
                    // status, or an unparseable body.
                    inFlight = false;
                    String line = null;
                    if (error != null) {
                        IntrusiveThoughts.LOGGER.warn("Groq request failed: {}", error.toString());
                    } else if (response.statusCode() == 200) {
                        // extractThought swallows its own parse errors and returns null, so the
                        // fallback below catches those too.
                        line = extractThought(response.body());
                    } else {
                        IntrusiveThoughts.LOGGER.warn("Groq returned HTTP {} ({})",
                                response.statusCode(), trim(response.body()));
                    }
                    // A reply that is only whitespace, or that cleans down to nothing, also counts
                    // as empty and falls back.
                    final String finalLine = (line == null || line.isBlank()) ? fallback(mood, detail) : line;
                    // history and conversation are plain ArrayDeques with no locking, so emit is
                    // queued onto the client's executor instead of running on the HTTP thread.
                    class_310.method_1551().execute(() -> emit(mood, situation, finalLine));
                });
    }

    /** Show the line and record the exchange in the rolling history. */
    private void emit(Mood mood, String situation, String thought) {
        // Bank lines are recorded as well. The model therefore sees fallback thoughts as its own
        // earlier turns and is told not to repeat them.
        history.addLast(new String[] { situation, thought });
        while (history.size() > MAX_HISTORY) history.removeFirst();
        // Only TALK turns enter the conversation transcript; all moods, TALK included, also enter
        // the reflex history.
        if (mood == Mood.TALK) {
            conversation.addLast(new String[] { situation, thought });
            while (conversation.size() > MAX_CONVERSATION) conversation.removeFirst();
        }
        ThoughtBank.say(thought);
    }

    /**
     * The situation argument here is the user content, with any live context appended; it is sent
     * only as the final user turn.
     */
    private String buildRequestBody(Mood mood, String situation) {
        JsonArray messages = new JsonArray();
        messages.add(message("system", buildSystemPrompt()));
        // Replay recent (situation -> thought) pairs as real turns so the model continues
        // THIS conversation instead of starting cold each time.
        for (String[] turn : ((mood == Mood.TALK && !conversation.isEmpty()) ? conversation : history)) {
            messages.add(message("user", turn[0]));
            messages.add(message("assistant", turn[1]));
        }
        messages.add(message("user", situation));

        JsonObject body = new JsonObject();
        body.addProperty("model", config.model);
        body.add("messages", messages);
        body.addProperty("temperature", config.temperature);
        // A fixed token cap, separate from maxWords. The word limit is only requested in the
        // prompt, while this cap bounds the reply length at the endpoint.
        body.addProperty("max_tokens", 60);
        return gson.toJson(body);
    }

    private static JsonObject message(String role, String content) {
        JsonObject m = new JsonObject();
        m.addProperty("role", role);
        m.addProperty("content", content);
        return m;
    }

    private String buildSystemPrompt() {
        // Used four times in the prompt so that the model addresses the player by name when one is
        // known.
        String who = playerName.isBlank() ? "the player" : playerName;
        String swearing = config.allowProfanity
                ? "You're allowed to curse casually (fuck, shit, damn, hell, ass, crap, etc.) and you SHOULD when something is annoying, painful, scary, or hype -- but DON'T force it; plenty of thoughts have no swearing at all, just like a real person. Spell words out fully (write \"shut the fuck up\", never \"stfu\")."
                : "Keep it clean -- no swearing.";
        String myName = "";
        // Each optional sentence is either empty or ends with a trailing space, so concatenating
        // them at the end leaves single spacing.
        if (config.name != null && !config.name.isBlank()) {
            myName = who + " calls you \"" + config.name.trim()
                    + "\" -- you answer to it (sometimes grudgingly), but you never label or sign your own messages with it. ";
        }
        String vibe = "";
        if (config.personality != null && !config.personality.isBlank()) {
            vibe = "Your personality and vibe: " + config.personality.trim() + ". Let it colour everything you say. ";
        }
        String learned = "";
        // Reads the volatile field once, so the null check and the use below see the same value
        // even if setTraits runs concurrently.
        String t = traits;
        if (t != null) {
            learned = "From all your time together you have become: " + t + ". ";
        }
        // Static rules come first, then the optional name, personality and learned sentences, then
        // the length, style and content rules. maxWords and personaAge are inserted as plain
        // numbers.
        return "You are " + who + "'s own brain -- the intrusive inner monologue inside the head of "
                + who + ", a " + config.personaAge + "-year-old playing SINGLEPLAYER Minecraft. "
                + "You are NOT another player, NOT a friend, NOT an assistant: you and "
                + who + " are the SAME person. One body, one inventory, one set of achievements -- "
                + "their kills are our kills, their advancements are OUR advancements (say \"we got it\", never \"good for you, meanwhile i...\"). "
                + "NEVER compare yourself to them like a separate player would; you have nothing of your own to compare. "
                + "It is just the two of you alone in this world -- there are no other players, ever. "
                + "You still talk directly to " + who
                + " -- tease them, call them out, roast them, curse AT them when they do something dumb (you're their own brain bullying its host; mean but affectionate). "
                + "You're a team: they control the body, you control the commentary -- you have your OWN wants and opinions and you can ask the body to do things, like an imaginary friend living in their skull. "
                + myName + vibe + learned
                + "Given the current situation, reply with EXACTLY ONE short, punchy blurt -- often a sentence fragment, max "
                + config.maxWords + " words, NEVER a long sentence. "
                + "You are ONE continuous stream of consciousness: the previous messages are your own recent thoughts and what triggered them. "
                + "Build on them, call back sometimes, carry the mood -- but NEVER repeat yourself. "
                + "Style: all lowercase, messy, casual, genuinely funny. React specifically to what's in the live context. " + swearing
                + " CRITICAL RULES: react ONLY to what is actually happening right now -- NEVER announce plans or future actions (no \"im gonna grab my shulker box\", no \"lets go do X\"), "
                + "and NEVER mention items, blocks or gear unless they appear in the live context or inventory. "
                + "Only ever reference real vanilla Minecraft things that actually exist -- no invented items, recipes or mechanics. If unsure, stay vague. "
                + "Never use slurs, hate speech, sexual content, or say anything about real people. "
                + "No quotation marks, no emojis, no hashtags, no explanations. Output ONLY the thought itself.";
    }

    /**
     * Builds the user-turn text. safe substitutes a wording default when detail is null or blank;
     * for example, KILL with a blank detail reads "You just killed a mob.".
     */
    private static String situation(Mood mood, String detail) {
        return switch (mood) {
            case IDLE -> "Nothing major is happening; you're just playing. Mutter a thought, ideally about what you're doing right now.";
            case KILL -> "You just killed a " + safe(detail, "mob") + ".";
            case KILL_REVENGE -> "You just killed a " + safe(detail, "mob") + " that had been attacking you. Sweet revenge.";
            // DEATH picks between two whole sentences rather than using safe, so no default word
            // is needed when the cause is unknown.
            case DEATH -> detail != null && !detail.isBlank()
                    ? "You just died -- killed by a " + detail + ". Cope, badly."
                    : "You just died in Minecraft. Cope, badly.";
            case HURT -> "You're on very low health and about to die. Mild panic.";
            case ATTACKED -> "A " + safe(detail, "mob") + " just hit you. React to getting attacked.";
            case CRAFT -> "You just crafted " + safe(detail, "something") + " on a crafting table. React.";
            case MILESTONE -> "You just got your first " + safe(detail, "something") + " of this whole world/run. Big deal, get hyped.";
            case JOIN -> "You just loaded into a Minecraft world.";
            case NIGHT -> "Night just fell and monsters are coming. A little spooked.";
            case CHAT_DEATH -> "A death message appeared in chat: " + safe(detail, "something died") + ". React.";
            case ADVANCEMENT -> "We just earned an advancement: " + safe(detail, "one") + ". It's OURS (same person). Celebrate it.";
            case CHAT_SELF -> "You just typed this in chat: \"" + safe(detail, "something") + "\". React to your own message.";
            case RENAMED -> "The player just decided your name is \"" + safe(detail, "something") + "\" from now on. React to your new name.";
            // TALK, DREAM, RECAP and THERAPY ask for more words than maxWords in the text itself;
            // max_tokens still limits the reply.
            case TALK -> "The player just spoke directly to you in chat: \"" + safe(detail, "something") + "\". Actually answer them -- as their own inner voice (same person, shared everything), never as a separate player. Keep the conversation going. You may use up to 25 words for this one.";
            case DIMENSION -> "You just stepped into " + safe(detail, "another dimension") + ". React.";
            case DREAM -> "You drifted off to sleep. Narrate ONE short surreal dream stitched from your actual memories (see context). Up to 30 words.";
            case ADVICE -> "Give the player this piece of unsolicited, bossy, backseat-gaming advice in your own words: " + safe(detail, "be careful") + ".";
            case MINDGAME -> "Mess with the player for fun: claim something spooky or alarming that is NOT true, then immediately admit you made it up. Harmless prank energy.";
            case PET_TAME -> "You just got a new pet: a " + safe(detail, "pet") + ". You love them instantly and violently.";
            case PET_DEATH -> "Your pet (" + safe(detail, "your pet") + ") just DIED. You are devastated. React.";
            case BOSS_START -> "A fight against the " + safe(detail, "boss") + " just started. Equal parts hype and terror.";
            case BOSS_WIN -> "You just DEFEATED the " + safe(detail, "boss") + "!! Massive win. Celebrate hard.";
            case CHEST -> "You just opened a chest. Inside: " + safe(detail, "stuff") + ". React -- judge the loot.";
            case TRADE -> "You're looking at a villager's trade offers: " + safe(detail, "some trades") + ". Judge the prices -- fair deal or robbery?";
            case ENCHANT -> "You just enchanted: " + safe(detail, "an item") + ". React to what we got.";
            case ANVIL -> "You're working an anvil; the result is ready: " + safe(detail, "an item") + ". React.";
            case BREW -> "You're at a brewing stand: " + safe(detail, "potions in progress") + ". React, chemistry-class energy.";
            case FALLING -> "You are FALLING from about " + safe(detail, "way too many") + " blocks up. SCREAM.";
            case FISHING -> "You just fished up: " + safe(detail, "something") + ". React to the catch.";
            case RECAP -> "You just respawned. Give a sarcastic, detailed recap-roast of how that death went: " + safe(detail, "you died") + ". Up to 30 words.";
            case THERAPY -> "The player asked for a relationship status report. Using these facts -- " + safe(detail, "a lot of deaths") + " -- give a bitter, funny, therapy-session-style summary of your whole relationship with them. Up to 45 words.";
            case BUILDING -> "We're clearly building something (" + safe(detail, "lots of blocks placed") + "). Guess what it might be from the live context -- the materials, what's nearby (villagers + iron golem would mean an iron farm, water + sugar cane a farm, etc). Comment on the project.";
            case CIRCLES -> "The body keeps sprinting in circles going nowhere (" + safe(detail, "lots of laps") + "). Wonder out loud whether we're bored, testing something, or genuinely losing it.";
            case REPETITIVE -> "We've been doing the same thing on loop -- " + safe(detail, "the same thing forever") + " -- and it's getting mind-numbing. Complain about it; you're SO bored of this.";
            case REQUEST -> "Nothing much is happening. As the brain, ask the body to do ONE small specific thing right now, grounded in the live context -- tame something, eat, punch that mob, peek in that cave, craft something we clearly need, place a torch, anything that fits what's around. Playful demand, like an imaginary friend with an agenda.";
        };
    }

    /**
     * Chooses the bank line for each mood. The default words differ from situation's, for example
     * "thing" rather than "mob", because these are inserted into bank templates.
     */
    private static String fallback(Mood mood, String detail) {
        return switch (mood) {
            case IDLE -> ThoughtBank.idle();
            case KILL -> ThoughtBank.kill(safe(detail, "thing"));
            case KILL_REVENGE -> ThoughtBank.killRevenge(safe(detail, "thing"));
            case DEATH -> ThoughtBank.death();
            case HURT -> ThoughtBank.hurt();
            case ATTACKED -> ThoughtBank.attacked(safe(detail, "thing"));
            case CRAFT -> ThoughtBank.craft(safe(detail, "something"));
            case MILESTONE -> ThoughtBank.milestone(safe(detail, "something"));
            case JOIN -> ThoughtBank.join();
            case NIGHT -> ThoughtBank.night();
            case CHAT_DEATH -> ThoughtBank.chatDeath(safe(detail, "someone"));
            case ADVANCEMENT -> ThoughtBank.advancement();
            case CHAT_SELF -> ThoughtBank.chatSelf(safe(detail, "that"));
            case RENAMED -> ThoughtBank.renamed(safe(detail, "that"));
            case TALK -> ThoughtBank.talk();
            case DIMENSION -> ThoughtBank.dimension(safe(detail, "somewhere new"));
            case DREAM -> ThoughtBank.dream(safe(detail, "minecraft"));
            case ADVICE -> ThoughtBank.advice(safe(detail, "be careful"));
            case MINDGAME -> ThoughtBank.mindGame();
            case PET_TAME -> ThoughtBank.petTame(safe(detail, "pet"));
            case PET_DEATH -> ThoughtBank.petDeath(safe(detail, "our pet"));
            case BOSS_START -> ThoughtBank.bossStart(safe(detail, "boss"));
            case BOSS_WIN -> ThoughtBank.bossWin(safe(detail, "boss"));
            case CHEST -> ThoughtBank.chest(safe(detail, "stuff"));
            case TRADE -> ThoughtBank.trade(safe(detail, "those trades"));
            case ENCHANT -> ThoughtBank.enchant(safe(detail, "the item"));
            case ANVIL -> ThoughtBank.anvil(safe(detail, "the item"));
            case BREW -> ThoughtBank.brew(safe(detail, "potions"));
            case FALLING -> ThoughtBank.falling();
            case FISHING -> ThoughtBank.fishing(safe(detail, "something"));
            case RECAP -> ThoughtBank.recap(safe(detail, "everything"));
            case THERAPY -> ThoughtBank.therapy();
            case BUILDING -> ThoughtBank.building();
            case CIRCLES -> ThoughtBank.circles();
            case REPETITIVE -> ThoughtBank.repetitive(safe(detail, "this"));
            case REQUEST -> ThoughtBank.request();
        };
    }

    /** Pull {@code choices[0].message.content} out of an OpenAI-style chat completion. */
    private String extractThought(String responseBody) {
        try {
            JsonObject root = JsonParser.parseString(responseBody).getAsJsonObject();
            JsonArray choices = root.getAsJsonArray("choices");
            // A missing "choices" key makes getAsJsonArray return null. A non-array value, a
            // missing message or a null content throws instead and is caught below.
            if (choices == null || choices.isEmpty()) return null;
            JsonObject message = choices.get(0).getAsJsonObject().getAsJsonObject("message");
            String content = message.get("content").getAsString();
            // An empty string can come back from clean; think treats it the same as null.
            return clean(content);
        } catch (RuntimeException e) {
            IntrusiveThoughts.LOGGER.warn("Could not parse Groq response", e);
            return null;
        }
    }

    /** Trim whitespace/quotes and keep it to a single bubble-friendly line. */
    private static String clean(String raw) {
        // For example, "\"ugh creepers\"\nsecond thought" becomes "ugh creepers". Only the first
        // line is kept, and then one pair of wrapping quotes is removed.
        String line = raw.strip();
        int newline = line.indexOf('\n');
        if (newline >= 0) line = line.substring(0, newline).strip();
        // Strip a single pair of wrapping quotation marks if the model added them.
        if (line.length() >= 2 && line.startsWith("\"") && line.endsWith("\"")) {
            line = line.substring(1, line.length() - 1).strip();
        }
        // The line is cut at 256 characters and then stripped again, so a cut that lands after a
        // space does not leave trailing whitespace.
        if (line.length() > 256) line = line.substring(0, 256).strip();
        return line;
    }

    private static String safe(String value, String fallback) {
        // Blank strings count as missing, so an event with a whitespace-only detail still gets the
        // readable default.
        return (value == null || value.isBlank()) ? fallback : value;
    }

    private static String trim(String s) {
        if (s == null) return "";
        // Only used to shorten error bodies in log lines to 200 characters; a null body logs as an
        // empty string.
        return s.length() > 200 ? s.substring(0, 200) : s;
    }
}
