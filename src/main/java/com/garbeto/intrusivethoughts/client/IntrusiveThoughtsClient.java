package com.garbeto.intrusivethoughts.client;

import com.garbeto.intrusivethoughts.IntrusiveThoughts;
import com.garbeto.intrusivethoughts.client.Brain.Mood;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientSendMessageEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1321;
import net.minecraft.class_1510;
import net.minecraft.class_1528;
import net.minecraft.class_1569;
import net.minecraft.class_1657;
import net.minecraft.class_1703;
import net.minecraft.class_1706;
import net.minecraft.class_1707;
import net.minecraft.class_1708;
import net.minecraft.class_1718;
import net.minecraft.class_1728;
import net.minecraft.class_1733;
import net.minecraft.class_1735;
import net.minecraft.class_1747;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1890;
import net.minecraft.class_1914;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_746;

/**
 * Client-side brain, driven by real game events.
 *
 * Thoughts are emitted when something actually happens -- the player places a
 * block, mines one, dies, gets hurt, talks in chat, the clock crosses night, or
 * the world has been quiet long enough (idle). Idle thoughts use a randomized
 * window.
 *
 * Each thought is tagged with WHY it fired (its Mood) so it reads like a reaction
 * to that moment rather than a generic quip.
 */
@Environment(EnvType.CLIENT)
public class IntrusiveThoughtsClient implements ClientModInitializer {

    private final Random random = new Random();

    // Emotional state that colours how thoughts are phrased.
    private final Mind mind = new Mind();

    // Who we last swung at, and who last swung at us (kill detection + revenge).
    private final Map<class_1309, Long> attackedRecently = new IdentityHashMap<>();
    private final Map<class_1309, Long> attackerTicks = new IdentityHashMap<>();
    private static final long KILL_TTL = 200;     // a swing older than this no longer counts toward a kill
    private static final long REVENGE_TTL = 400;  // it swung back shortly before we won

    public static Config CONFIG;                  // statically reachable for live config reloads

    private Config config;
    private Brain brain;
    private LongMemory longMemory;
    private class_304 talkKey;
    private boolean voiceRecording = false;

    private long ticks = 0;
    private long nextIdleAt = 0;

    // Random cooldown between thoughts: rollGap() picks one inside the configured
    // window each time one fires.
    private long lastThoughtTick = -1000;
    /**
     * Starting at -1000 means ticks - lastThoughtTick begins at 1000 or more, so the first
     * thoughts pass any gap up to 1000 ticks.
     */
    private long currentGapTicks = 40;

    // State trackers
    private boolean wasDead = false;
    private boolean wasNight = false;
    private float lastHealth = 20f;

    // Per-event cooldowns so a state can't spam reactions
    private int hurtCooldown = 0;
    private int chatReactCooldown = 0;
    private int attackedCooldown = 0;
    private int craftCooldown = 0;
    private int milestoneScanCooldown = 0;

    // First-join seed (counts ticks after entering the world; -1 = not pending)
    private int joinDelay = -1;

    // Dimension tracking -- fires on every actual change
    private String lastDimension = null;

    // Ticks since anything memorable happened; drives boredom escalation.
    private long lastEventTick = 0;

    // Session arc: a quick read on how this session is going
    private long sessionStartTick = 0;
    private int sessionKills = 0;
    private int sessionDeaths = 0;

    // Recent building/mining so reactions can reference the actual block
    private String lastPlacedBlock = null;
    /**
     * -1000 keeps the recency checks in think() from matching before anything has been placed or
     * mined.
     */
    private long lastPlacedTick = -1000;
    private String lastMinedBlock = null;
    private long lastMinedTick = -1000;
    private long lastMineCountTick = -1000;

    // After the player addresses the voice, keep replying to their follow-ups
    // for half a minute even without a repeat of the name.
    private long conversationOpenUntil = -1;

    // sleeping and death recaps
    private boolean wasSleeping = false;
    private int dreamDelay = -1;
    private int recapDelay = -1;
    private String lastKillerName = null;

    // proactive advice, re-armed once its condition clears
    private final java.util.Map<String, Boolean> adviceArmed = new java.util.HashMap<>();
    private long adviceCooldownUntil = 0;

    // tamed pets
    private final java.util.Map<class_1309, String> trackedPets = new java.util.IdentityHashMap<>();
    private String petsContext = null;

    // boss fights
    private class_1309 activeBoss = null;
    private String activeBossName = null;

    // container peeks -- debounced before reacting
    private class_1703 pendingChestMenu = null;
    private class_1703 reactedChestMenu = null;
    private int chestPeekDelay = -1;

    // falling
    private double fallPeakY = 0;
    private boolean fallScreamFired = false;

    // fishing
    private boolean wasFishing = false;
    private java.util.Map<String, Integer> preReelInventory = null;
    private int fishCheckDelay = -1;

    // session diary: notable events and causes of death
    private final java.util.List<String> sessionEvents = new java.util.ArrayList<>();
    private final java.util.Map<String, Integer> sessionKilledBy = new java.util.HashMap<>();
    private final java.util.ArrayDeque<Long> recentPlaceTicks = new java.util.ArrayDeque<>();

    // repetitive-activity detection
    private final java.util.ArrayDeque<double[]> posSamples = new java.util.ArrayDeque<>();
    private int windowPlaced, windowMined, windowKills, windowCrafts;
    private String windowMinedType, windowKillType;
    private String currentActivity = null;
    private int activityStreak = 0;
    private long buildingCooldownUntil = 0;
    private long circlesCooldownUntil = 0;

    // cooldown for unprompted requests
    private long requestCooldownUntil = 0;

    private static final String[] DEATH_PHRASES = {
            "was slain", "was shot", "was killed", "was blown up", "blew up", "was fireballed",
            "drowned", "burned to death", "went up in flames", "walked into fire",
            "tried to swim in lava", "discovered the floor was lava", "fell from", "fell off",
            "fell out of", "fell into", "fell while", "hit the ground too hard",
            "was struck by lightning", "starved to death", "suffocated", "withered away",
            "was pricked to death", "froze to death", "was frozen", "was stung to death",
            "was squashed", "was squished", "was impaled", "was poked to death", "was doomed"
    };

    // milestone keywords checked against item names
    private static final String[] MILESTONE_KEYS = {
            "netherite", "ancient debris", "diamond", "emerald", "elytra",
            "totem of undying", "nether star", "dragon egg", "trident",
            "enchanted golden apple", "beacon", "heart of the sea",
            "wither skeleton skull", "conduit"
    };

    // naming the voice in chat
    private static final String[] RENAME_TRIGGERS =
            {"calling you ", "call you ", "naming you ", "name you ", "your name is ", "you are now ", "you're now ", "youre now "};
    private static final Set<String> RENAME_STOPWORDS = Set.of(
            "from", "now", "ok", "okay", "lol", "lmao", "bro", "dude", "btw", "though", "tho");

    // addressing the voice specifically, by the word "voice" or "brain"
    private static final java.util.regex.Pattern ADDRESS_PATTERN =
            java.util.regex.Pattern.compile("\\b(?:voice|brain)\\b");

    // declarations of intent, as whole words: "still " or "kill " holds no "ill "
    private static final java.util.regex.Pattern PROMISE_PATTERN =
            java.util.regex.Pattern.compile("\\b(?:i'll|ill|i will|gonna) ");

    // The mod's own message prefix.
    private static final String OWN_PREFIX = "\ud83e\udde0";

    @Override
    public void onInitializeClient() {
        // Set before anything else, so restartVoiceListening can reach the instance once init has
        // run.
        INSTANCE = this;
        config = Config.load();
        CONFIG = config;
        brain = new Brain(config);
        longMemory = LongMemory.load();
        Voice.init(config);
        VoiceInput.init(config);
        rollGap();

        // Voice-chat push-to-talk. Default U (key code 85), rebindable in Controls.
        talkKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.intrusivethoughts.talk", class_3675.class_307.field_1668, 85,
                "key.categories.intrusivethoughts"));

        if (config.aiReady()) {
            IntrusiveThoughts.LOGGER.info("AI thoughts enabled (model: {})", config.model);
        } else {
            IntrusiveThoughts.LOGGER.info("No Groq key set -- using built-in offline thoughts. Add one in config/intrusivethoughts.json");
        }

        scheduleNextIdle();

        // --- Event taps ---

        // Record the last thing the player actually swung at (for kill detection).
        AttackEntityCallback.EVENT.register((player, world, hand, entity, hit) -> {
            class_310 mc = class_310.method_1551();
            // Only our own swings at targets that pass the alive check are recorded. The map is
            // identity-keyed, so two equal-looking mobs stay separate.
            if (player == mc.field_1724 && entity instanceof class_1309 living && living.method_5805())
                attackedRecently.put(living, ticks);
            return class_1269.field_5811;
        });

        // Track the block being mined.
        AttackBlockCallback.EVENT.register((player, world, hand, pos, dir) -> {
            class_310 mc = class_310.method_1551();
            if (player == mc.field_1724 && mc.field_1687 != null) {
                lastMinedBlock = mc.field_1687.method_8320(pos).method_26204().method_9518().getString();
                lastMinedTick = ticks;
                // The attack callback repeats while the block is held, so mining is counted at
                // most once per 11 ticks. The name and time above still update on every call.
                if (ticks - lastMineCountTick > 10) {
                    lastMineCountTick = ticks;
                    longMemory.totalMining++;
                    longMemory.markDirty();
                    windowMined++;
                    windowMinedType = lastMinedBlock;
                }
            }
            return class_1269.field_5811;
        });

        // Catch placing a block by the item in the main hand.
        UseBlockCallback.EVENT.register((player, world, hand, hit) -> {
            class_310 mc = class_310.method_1551();
            // When the main hand does nothing the off hand gets a turn too; only the main hand's
            // turn can place the main hand's item.
            if (player == mc.field_1724 && hand == class_1268.field_5808) {
                class_1799 held = player.method_6047();
                if (held.method_7909() instanceof class_1747) {
                    lastPlacedBlock = held.method_7964().getString();
                    lastPlacedTick = ticks;
                    windowPlaced++;
                    onBlockPlaced();
                }
            }
            return class_1269.field_5811;
        });

        // Death messages + big advancements broadcast in chat.
        ClientReceiveMessageEvents.GAME.register((message, overlay) -> {
            if (!overlay) onGameMessage(message.getString());
        });

        // "voice stats" is handled locally, so it never reaches the server.
        ClientSendMessageEvents.ALLOW_CHAT.register(message -> {
            // The message is trimmed and compared case-insensitively as a prefix, so "Voice Stats
            // please" also matches. Returning false keeps it from being sent.
            if (message.trim().toLowerCase(java.util.Locale.ROOT).startsWith("voice stats")) {
                think(Mood.THERAPY, therapyDetail(), true);
                return false;
            }
            return true;
        });

        // Sending a message in chat triggers the thought directly.
        ClientSendMessageEvents.CHAT.register(this::onPlayerChat);

        // Reset session state and seed a first-join thought once you've spawned in.
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            wasDead = false;
            wasNight = false;
            lastHealth = 20f;
            lastPlacedBlock = null;
            lastMinedBlock = null;
            lastDimension = null;
            attackedRecently.clear();
            attackerTicks.clear();
            sessionStartTick = ticks;
            sessionKills = 0;
            sessionDeaths = 0;
            lastEventTick = ticks;
            conversationOpenUntil = -1;
            trackedPets.clear();
            petsContext = null;
            activeBoss = null;
            activeBossName = null;
            pendingChestMenu = null;
            reactedChestMenu = null;
            fallScreamFired = false;
            wasFishing = false;
            preReelInventory = null;
            sessionEvents.clear();
            sessionKilledBy.clear();
            posSamples.clear();
            recentPlaceTicks.clear();
            currentActivity = null;
            activityStreak = 0;
            windowPlaced = windowMined = windowKills = windowCrafts = 0;
            // Adopt traits from long-term history.
            brain.setTraits(longMemory.traits());
            scheduleNextIdle();
            joinDelay = 60; // ~3s of in-world before it speaks
            restartVoiceListening(); // self-healing: re-engage the mic if it disengaged
        });

        // Save the diary and memories on disconnect.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            VoiceInput.stopListening(); // release the microphone while idle
            // writeDiary adds its line to longMemory before save() runs.
            writeDiary();
            longMemory.save();
        });

        // Shut down speech output on game exit
        ClientLifecycleEvents.CLIENT_STOPPING.register(client -> Voice.shutdown());

        ClientTickEvents.END_CLIENT_TICK.register(this::onClientTick);
    }

    private void onClientTick(class_310 mc) {
        // ticks advances even with no player or world, so tick-based deadlines keep running in
        // menus. The countdown fields below only move while in a world.
        ticks++;
        class_746 player = mc.field_1724;
        if (player == null || mc.field_1687 == null) return;
        mind.decay();

        // --- Voice-chat push-to-talk: hold to record, release to transcribe ---
        if (VoiceInput.isAvailable() && !VoiceInput.isVoiceActivation() && talkKey != null) {
            boolean down = talkKey.method_1434();
            if (down && !voiceRecording) {
                voiceRecording = true;
                VoiceInput.start();
            } else if (!down && voiceRecording) {
                voiceRecording = false;
                // The transcript is handed to the client's execute() rather than handled inside
                // the transcription callback.
                VoiceInput.stopAndTranscribe(text -> class_310.method_1551().execute(() -> onVoiceHeard(text)));
            }
        }

        if (hurtCooldown > 0) hurtCooldown--;
        if (chatReactCooldown > 0) chatReactCooldown--;
        if (attackedCooldown > 0) attackedCooldown--;
        if (craftCooldown > 0) craftCooldown--;

        // First-join: speak once you're fully in the world.
        if (joinDelay > 0 && --joinDelay == 0) {
            // This fires exactly once, when joinDelay reaches 0. -1 never counts down.
            think(Mood.JOIN, null, true);
        }

        // Dreams: fire once, 90 ticks into a sleep, if still asleep.
        boolean sleeping = player.method_6113();
        if (sleeping && !wasSleeping) dreamDelay = 90;
        wasSleeping = sleeping;
        // The dream fires only if the player is still asleep when the 90 ticks run out. Waking
        // earlier lets the countdown expire silently.
        if (dreamDelay > 0 && --dreamDelay == 0 && sleeping) {
            think(Mood.DREAM, null, true);
        }

        // The recap waits a moment after respawning, then reports the cause
        // and this session's death count.
        if (recapDelay > 0 && --recapDelay == 0) {
            String cause = lastKillerName != null ? "killed by a " + lastKillerName : "cause unclear";
            think(Mood.RECAP, cause + " (death #" + sessionDeaths + " this session)", true);
        }

        // --- Dimension change ---
        String dim = Surroundings.dimensionName(mc);
        // lastDimension is null right after join, so the first dimension reading is recorded
        // without a thought.
        if (lastDimension != null && !dim.equals(lastDimension))
            think(Mood.DIMENSION, dim, true);
        lastDimension = dim;

        // --- Health: death / hurt / attacked ---
        float health = player.method_6032();
        if (health <= 0f) {
            if (!wasDead) {
                wasDead = true;
                sessionDeaths++;
                onDeath(mc, player);
            }
        } else {
            // The recap countdown starts on the first tick with health above zero after a death.
            if (wasDead) recapDelay = 80; // they just respawned
            wasDead = false;
            // Health lost since last tick = they were hit by something.
            if (health < lastHealth - 0.01f) {
                // The 0.01 margin keeps tiny float differences from counting as a hit. A loss with
                // no attacker found is not reported here.
                class_1309 attacker = findAttacker(mc, player);
                if (attacker != null) {
                    attackerTicks.put(attacker, ticks);     // remember who hit us (for revenge)
                    if (attackedCooldown == 0) {
                        think(Mood.ATTACKED, attacker.method_5477().getString(), false);
                        attackedCooldown = 100;
                    }
                }
            }
            if (health <= 6f && hurtCooldown == 0) {
                think(Mood.HURT, null, false);
                hurtCooldown = 300; // 15s
            }
        }
        lastHealth = health;

        // --- Kills: a mob we recently swung at that died is a kill ---
        resolveKills(player);

        // --- Crafting a meaningful item ---
        String crafted = CraftSignal.poll();
        if (crafted != null && craftCooldown == 0) {
            longMemory.totalCrafts++;
            longMemory.markDirty();
            windowCrafts++;
            think(Mood.CRAFT, crafted, false);
            craftCooldown = 100; // 5s between crafting reactions
        }

        // --- Milestones: inventory scanned every 40 ticks ---
        if (--milestoneScanCooldown <= 0) {
            milestoneScanCooldown = 40;
            scanMilestones(player);
        }

        // --- Boss watch: fight start and win ---
        if (ticks % 40 == 0) scanBoss(mc, player);

        // --- Pets: deaths and first tames ---
        if (ticks % 60 == 20) scanPets(mc, player);

        // --- Advice: unprompted, cooldown-governed ---
        if (ticks % 100 == 70) scanAdvice(mc, player);

        // --- Container screens (enchanting, anvils, chests, trades, brewing) ---
        watchMenus(player);

        // --- Falling ---
        watchFalling(player);

        // --- Fishing ---
        watchFishing(player);

        // --- Activity signature -- position sampling + rolling window ---
        if (ticks % 20 == 10) samplePosition(player);
        if (ticks % 200 == 100) evaluateActivity();

        // --- Playtime: count minutes and refresh traits ---
        if (ticks % 1200 == 600) {
            longMemory.totalMinutes++;
            longMemory.markDirty();
            brain.setTraits(longMemory.traits());
        }
        if (ticks % 6000 == 3000) longMemory.flush(); // crash insurance

        // --- Night falling ---
        long timeOfDay = mc.field_1687.method_8532() % 24000L;
        // Night is 13000 to 23000 inclusive within the 24000-tick day, and only half of nightfalls
        // get a thought.
        boolean night = timeOfDay >= 13000L && timeOfDay <= 23000L;
        if (night && !wasNight) {
            wasNight = true;
            // Not every night.
            if (random.nextBoolean()) think(Mood.NIGHT, null, false);
        } else if (!night) {
            wasNight = false;
        }

        // --- Idle: fallback after stretches of quiet ---
        if (ticks >= nextIdleAt) {
            // An idle turn is a request one time in four, once the 6000-tick (5 minute) request
            // cooldown has passed. A calm mind turns one in eight of the rest into a mind game.
            if (ticks >= requestCooldownUntil && random.nextInt(4) == 0) {
                // a concrete ask, long cooldown
                requestCooldownUntil = ticks + 6000;
                think(Mood.REQUEST, null, false);
            } else if (mind.agitation() < 1f && random.nextInt(8) == 0) {
                // Occasionally a mind game while calm.
                think(Mood.MINDGAME, null, false);
            } else {
                think(Mood.IDLE, null, false);
            }
            scheduleNextIdle();
        }
    }

    // --- Death ---

    private void onDeath(class_310 mc, class_1309 player) {
        longMemory.totalDeaths++;
        longMemory.markDirty();
        class_1309 attacker = findAttacker(mc, player);
        String detail = null;
        if (attacker != null) {
            detail = attacker.method_5477().getString();
            int times = longMemory.recordKilledBy(detail);
            // Example: a third death to the same attacker reads "for the 3rd time".
            longMemory.remember(times > 1
                    ? "died to a " + detail + " for the " + times + ordinal(times) + " time"
                    : "died to a " + detail);
        }
        lastKillerName = detail;
        // Deaths with no attacker are tallied under "misadventure", but long-term memory only
        // records deaths with a named attacker.
        sessionKilledBy.merge(detail != null ? detail : "misadventure", 1, Integer::sum);
        think(Mood.DEATH, detail, true);
    }

    // --- Kill detection ---

    /** A living mob you recently swung at that is now dead = kill. */
    private void resolveKills(class_1309 self) {
        // Prune stale attacker records (mob never hit us again).
        attackerTicks.entrySet().removeIf(e -> ticks - e.getValue() > 600);
        // attackerTicks was just pruned at 600 ticks (30s), which is longer than REVENGE_TTL. With
        // no pending swings there is nothing to resolve.
        if (attackedRecently.isEmpty()) return;
        var it = attackedRecently.entrySet().iterator();
        while (it.hasNext()) {
            var entry = it.next();
            class_1309 e = entry.getKey();
            // Still alive & loaded: not resolved yet, just age the entry out.
            if (e.method_5805() && !e.method_31481()) {
                if (ticks - entry.getValue() > KILL_TTL) it.remove();
                continue;
            }
            // Dead == we killed it. One removed without dying (unloaded, despawned, gone to
            // another dimension) is only dropped.
            it.remove();
            // Our own entity can end up as a key here, and it must never count as a kill.
            if (e == self || !e.method_29504()) continue;
            sessionKills++;
            longMemory.totalKills++;
            longMemory.markDirty();
            windowKills++;
            windowKillType = e.method_5477().getString();
            Long hitTick = attackerTicks.remove(e);
            // Revenge requires this mob to have hit us less than 400 ticks (20s) before the kill
            // resolved. remove() also consumes the record, so one hit can earn revenge only once.
            boolean revenge = hitTick != null && ticks - hitTick < REVENGE_TTL;
            think(revenge ? Mood.KILL_REVENGE : Mood.KILL, e.method_5477().getString(), false);
        }
    }

    /** Best-effort: the thing that most recently damaged us -- last attacker, else the nearest hostile. */
    private class_1309 findAttacker(class_310 mc, class_1309 self) {
        class_1309 last = self.method_6065();
        if (last != null && last.method_5805() && last != self) return last;
        class_1309 nearest = null;
        // The value compared is the squared distance, so 16 means within 4 blocks. The comparison
        // is strict, so exactly 4 blocks does not qualify.
        double best = 16.0; // squared distance: within 4 blocks
        try {
            for (class_1297 e : mc.field_1687.method_18112()) {
                if (!(e instanceof class_1309 le)) continue;
                if (!(e instanceof class_1569 && le.method_5805() && le != self)) continue;
                double d = e.method_5858(self);
                if (d < best) { best = d; nearest = le; }
            }
        } catch (RuntimeException ignored) {}
        // A RuntimeException while walking the entity list returns the closest candidate found so
        // far, or null.
        return nearest;
    }

    // --- Chat ---

    /** A message you sent in chat: a rename, a conversation turn, or a quiet aside. */
    private void onPlayerChat(String message) {
        // Rename is checked first and returns, so a rename message never also counts as a
        // conversation turn or a promise. Only a line said to the voice (addressed, or a
        // follow-up) can rename it: "i'll call you later" to somebody else names nothing.
        boolean toVoice = addressesVoice(message) || ticks < conversationOpenUntil;
        String named = toVoice ? detectRename(message) : null;
        if (named != null) {
            config.name = named;
            config.save();
            think(Mood.RENAMED, named, true);
            return;
        }
        // A real conversation names the brain each turn; follow-ups within
        // half a minute reply anyway. Without an address, a quiet composed thought.
        if (!toVoice) {
            think(Mood.CHAT_SELF, message, false);
            return;
        }
        conversationOpenUntil = ticks + 600;
        // Promise-keeping: declarations of intent in chat get remembered.
        rememberPromises(message);
        think(Mood.TALK, message, true);
    }

    /**
     * A phrase you speak aloud, heard by the microphone. Routes through the
     * same conversation path as typed chat, including the promise scan.
     */
    private void onVoiceHeard(String text) {
        conversationOpenUntil = ticks + 600;
        rememberPromises(text); // a spoken promise is still worth collecting
        think(Mood.TALK, "(said out loud) " + text, true);
    }

    /** Re-apply the STT/TTS settings from CONFIG live. */
    public static void applyConfig() {
        if (CONFIG != null) {
            Voice.init(CONFIG);
            VoiceInput.init(CONFIG);
            restartVoiceListening();
        }
    }

    /** Heal the mic: if voice activation is wanted and a player is in the world,
     *  start listening now. Runs on join and from applyConfig(). */
    public static void restartVoiceListening() {
        VoiceInput.stopListening(); // releases any prior capture
        // Listening restarts only for voice activation with a player in a world. Otherwise the
        // stop above leaves the mic released.
        if (INSTANCE != null && VoiceInput.isAvailable() && VoiceInput.isVoiceActivation()
                && class_310.method_1551().field_1724 != null) {
            VoiceInput.startListening(text ->
                    class_310.method_1551().execute(() -> INSTANCE.onVoiceHeard(text)));
        }
    }

    /** Set by {@link #onInitializeClient} so {@link #restartVoiceListening()} can reach the instance. */
    private static IntrusiveThoughtsClient INSTANCE;

    /** A declaration of future plans made in chat -- remembered long-term. */
    private void rememberPromises(String message) {
        String m = message.toLowerCase(java.util.Locale.ROOT);
        if (PROMISE_PATTERN.matcher(m).find() || m.contains("promise") || m.contains("tomorrow")) {
            longMemory.remember("they told you: \"" + message + "\"");
        }
    }

    /** It speaks only when you actually summon it -- by name, "voice" or "brain". */
    private boolean addressesVoice(String message) {
        String m = message.toLowerCase(java.util.Locale.ROOT);
        // Names shorter than 2 characters are ignored. The name is matched as a plain substring,
        // while "voice" and "brain" need word boundaries: "brainstorm" does not match.
        if (config.name != null && config.name.length() >= 2
                && m.contains(config.name.toLowerCase(java.util.Locale.ROOT))) return true;
        return ADDRESS_PATTERN.matcher(m).find();
    }

    // --- Server broadcasts ---

    private void onGameMessage(String text) {
        // The mod's own prefixed output is skipped, so its lines never trigger reactions.
        if (text.isEmpty() || text.startsWith(OWN_PREFIX)) return; // never react to itself
        if (chatReactCooldown > 0) return;

        class_310 mc = class_310.method_1551();
        String selfName = mc.field_1724 != null ? mc.field_1724.method_5477().getString() : "";
        // Death and advancement messages start with whom they are about, so the message must
        // start with the player's name and a space. An empty name never counts as a match.
        boolean isMe = !selfName.isEmpty() && text.startsWith(selfName + " ");
        String lower = text.toLowerCase(java.util.Locale.ROOT);

        if (containsAny(lower, DEATH_PHRASES)) {
            // Our own death is only remembered here. The DEATH thought comes from the health check
            // in the tick, so it is not fired twice.
            if (isMe) {
                longMemory.remember("died: " + selfToFirstPerson(text, selfName));
            } else if (random.nextInt(100) < 60) { // ~60% react to deaths by others
                think(Mood.CHAT_DEATH, text, false);
                chatReactCooldown = 200;
            }
        } else if (lower.contains("made the advancement")
                || lower.contains("reached the goal")
                || lower.contains("completed the challenge")) {
            if (isMe) longMemory.remember("earned the advancement " + extractBracket(text));
            if (random.nextInt(100) < 50) {
                think(Mood.ADVANCEMENT, text, false);
                chatReactCooldown = 200;
            }
        }
    }

    // --- Reactions ---

    private void think(Mood mood, String detail, boolean direct) {
        mind.bump(mood);
        // IDLE is excluded so idle thoughts don't reset the quiet timer. Otherwise boredom could
        // never build past the gap between idle thoughts.
        if (mood != Mood.IDLE) lastEventTick = ticks; // anything but idle counts as "something happened"
        // The mood bump and lastEventTick above run even when the gap suppresses the thought, so a
        // silenced event still shifts the mind and resets boredom. Direct thoughts skip the gap
        // entirely.
        if (!direct && ticks - lastThoughtTick < currentGapTicks) return;
        lastThoughtTick = ticks;
        // A fresh gap is drawn after every thought that passes, so the spacing between them
        // varies.
        rollGap();

        class_310 mc = class_310.method_1551();
        if (mc.field_1724 != null) brain.setPlayerName(mc.field_1724.method_5477().getString());

        // What you were just building/mining, so reactions can name it.
        String placed = (lastPlacedBlock != null && ticks - lastPlacedTick < 100) ? lastPlacedBlock : null;
        // Recency windows: a placed block is named for 100 ticks (5s) and a mined one for 60 ticks
        // (3s).
        String mined  = (lastMinedBlock != null && ticks - lastMinedTick < 60) ? lastMinedBlock : null;

        String surroundings = Surroundings.describe(mc, placed, mined);

        // If it's feeling something, that colours how it talks about this moment.
        String feel = mind.describe();
        if (feel != null) surroundings = append(surroundings, "feeling " + feel);

        if (activeBossName != null)
            surroundings = append(surroundings, "FIGHTING THE " + activeBossName.toUpperCase(java.util.Locale.ROOT) + " RIGHT NOW");
        if (petsContext != null) surroundings = append(surroundings, petsContext);

        if (mood == Mood.IDLE) {
            // IDLE thoughts carry boredom that escalates at 2, 5 and 10 quiet minutes, 1200 ticks
            // each.
            long quietMin = (ticks - lastEventTick) / 1200; // a minute of quiet = 1200 ticks
            if (quietMin >= 10) {
                surroundings = append(surroundings,
                        "you are COMPLETELY losing it from boredom -- nothing has happened in "
                                + quietMin + " minutes, spiral into a weird tangent");
            } else if (quietMin >= 5) {
                surroundings = append(surroundings,
                        "deeply bored, nothing has happened in " + quietMin + " minutes");
            } else if (quietMin >= 2) {
                surroundings = append(surroundings, "getting a little bored");
            }
        }

        // Session arc, once it means something: time played, kills and deaths.
        long sessionMin = (ticks - sessionStartTick) / 1200;
        // The session line appears after 15 minutes, or as soon as there is any kill or death.
        if (sessionMin >= 15 || sessionKills + sessionDeaths > 0) {
            StringBuilder arc = new StringBuilder("session so far: ").append(sessionMin).append("m");
            if (sessionKills > 0) arc.append(", ").append(sessionKills).append(" kills");
            if (sessionDeaths > 0) arc.append(", ").append(sessionDeaths).append(" deaths");
            surroundings = append(surroundings, arc.toString());
        }

        // Long-term memory so running bits carry across sessions.
        if (longMemory != null) {
            java.util.List<String> memories = longMemory.sample(2);
            if (!memories.isEmpty())
                surroundings = append(surroundings, "you remember: " + String.join("; ", memories));
            // The nemesis is context only.
            String nem = longMemory.nemesis();
            if (nem != null) surroundings = append(surroundings, "your nemesis: " + nem);
            // The previous session's diary, only on JOIN.
            if (mood == Mood.JOIN && longMemory.lastDiary() != null)
                surroundings = append(surroundings, "your diary from last session: " + longMemory.lastDiary());
        }

        brain.think(mood, detail, surroundings);
    }

    private static String append(String base, String extra) {
        // An empty base takes the extra as-is, so no leading separator appears.
        return base.isEmpty() ? extra : base + " | " + extra;
    }

    // --- Scanners ---

    private static boolean containsAny(String s, String[] needles) {
        for (String n : needles) if (s.contains(n)) return true;
        return false;
    }

    /** The first time each milestone item shows up in the inventory. */
    private void scanMilestones(class_1657 player) {
        for (class_1799 s : player.method_31548().field_7547) {
            if (s.method_7960()) continue;
            String name = s.method_7964().getString().toLowerCase(java.util.Locale.ROOT);
            for (String key : MILESTONE_KEYS) {
                // The && order means newMilestone only runs for a key the name contains. The break
                // caps each stack at one milestone per scan. Keys are tried in array order, so an
                // already-recorded key lets a later matching key through.
                if (name.contains(key) && longMemory.newMilestone(key)) {
                    longMemory.remember("got my first " + key + " (a " + name + ")");
                    sessionEvents.add("got our first " + key);
                    think(Mood.MILESTONE, name, false);
                    break;
                }
            }
        }
    }

    /** Tracks an ender dragon or wither fight from its start to a win. */
    private void scanBoss(class_310 mc, class_1657 player) {
        if (activeBoss != null) {
            // The dead check must come before the removed check, otherwise a boss that dies and is
            // removed the same way would be dropped without a win.
            if (activeBoss.method_29504()) {
                longMemory.remember("DEFEATED the " + activeBossName);
                sessionEvents.add("DEFEATED the " + activeBossName);
                think(Mood.BOSS_WIN, activeBossName, true);
                activeBoss = null;
                activeBossName = null;
            } else if (activeBoss.method_31481()) {
                activeBoss = null;
                activeBossName = null;
            }
            // Once a boss is tracked, no other boss is looked for until it is won or dropped.
            return;
        }
        for (class_1297 e : mc.field_1687.method_18112()) {
            boolean isDragon = e instanceof class_1510;
            boolean isWither = e instanceof class_1528;
            if ((isDragon || isWither) && e instanceof class_1309 le && le.method_5805()) {
                activeBoss = le;
                activeBossName = le.method_5477().getString();
                think(Mood.BOSS_START, activeBossName, true);
                return;
            }
        }
    }

    /** Your tamed pets nearby: deaths, and first tames deduped by UUID. */
    private void scanPets(class_310 mc, class_1657 player) {
        var it = trackedPets.entrySet().iterator();
        while (it.hasNext()) {
            var entry = it.next();
            class_1309 pet = entry.getKey();
            // The same ordering as the boss watch applies here. Death is checked before removal,
            // so a dead pet is mourned rather than silently forgotten. Only pets seen by an
            // earlier scan are tracked.
            if (pet.method_29504()) {
                longMemory.remember("our pet " + entry.getValue() + " died");
                sessionEvents.add("our pet " + entry.getValue() + " died");
                think(Mood.PET_DEATH, entry.getValue(), true);
                // Removed last: an IdentityHashMap entry can't be read once it is removed.
                it.remove();
            } else if (pet.method_31481()) {
                it.remove(); // unloaded, stop tracking
            }
        }
        List<String> nearby = new java.util.ArrayList<>();
        for (class_1297 e : mc.field_1687.method_18112()) {
            if (!(e instanceof class_1321 pet)) continue;
            if (!pet.method_6181() || !pet.method_5805()) continue;
            java.util.UUID owner = pet.method_6139();
            if (owner == null || !owner.equals(player.method_5667())) continue;
            String type = pet.method_5864().method_5897().getString().toLowerCase(java.util.Locale.ROOT);
            String pname = pet.method_5477().getString();
            // When the pet's name just matches its type, ignoring case, it reads as "a <type>".
            // Otherwise it reads as "<name> the <type>".
            String label = pname.equalsIgnoreCase(type) ? "a " + type : pname + " the " + type;
            trackedPets.put(pet, label);
            if (nearby.size() < 4) nearby.add(label);
            // The UUID is passed to long-term memory, so the tame check is keyed by the pet, not
            // by the label.
            if (longMemory.newPet(pet.method_5667().toString())) {
                longMemory.remember("got a new pet: " + label);
                sessionEvents.add("got a new pet: " + label);
                think(Mood.PET_TAME, label, false);
            }
        }
        // The context lists at most four pets, although every qualifying pet is tracked.
        petsContext = nearby.isEmpty() ? null : "your pets nearby: " + String.join(", ", nearby);
    }

    /** Reacts to enchanting and anvil results right away, and to containers,
     *  traders and brewing stands after a 12-tick delay, once per screen. */
    private void watchMenus(class_1657 player) {
        class_1703 menu = player.field_7512;
        // Back on the player's own inventory menu, everything resets. Reopening any screen then
        // counts as a new screen.
        if (menu == player.field_7498) {
            pendingChestMenu = null;
            chestPeekDelay = -1;
            reactedChestMenu = null;
            return;
        }
        if (menu instanceof class_1718) {
            class_1799 book = menu.method_7611(0).method_7677();
            // reactedChestMenu is compared by identity and shared with the anvil and container
            // branches, so each open screen reacts at most once.
            if (menu != reactedChestMenu && !book.method_7960() && book.method_7942()) {
                reactedChestMenu = menu;
                think(Mood.ENCHANT, describeEnchanted(book), false);
            }
            return;
        }
        if (menu instanceof class_1706) {
            class_1799 result = menu.method_7611(2).method_7677();
            if (menu != reactedChestMenu && !result.method_7960()) {
                reactedChestMenu = menu;
                think(Mood.ANVIL, result.method_7964().getString(), false);
            }
            return;
        }
        boolean generic = menu instanceof class_1707
                || menu instanceof class_1733;
        boolean villager = menu instanceof class_1728;
        boolean brew = menu instanceof class_1708;
        if (!generic && !villager && !brew) return;
        if (menu == reactedChestMenu) return;
        if (menu != pendingChestMenu) {
            pendingChestMenu = menu;
            chestPeekDelay = 12;
            return;
        }
        // The debounce works in two steps. The first tick a menu is seen only records it and arms
        // 12 ticks. The reaction then fires on the 12th later tick, and only if that same menu is
        // still open.
        if (chestPeekDelay > 0 && --chestPeekDelay == 0) {
            reactedChestMenu = menu;
            pendingChestMenu = null;
            if (villager) think(Mood.TRADE, summarizeTrades((class_1728) menu), false);
            else if (brew) think(Mood.BREW, summarizeContainer(menu, player), false);
            else think(Mood.CHEST, summarizeContainer(menu, player), false);
        }
    }

    private static String describeEnchanted(class_1799 stack) {
        java.util.List<String> parts = new java.util.ArrayList<>();
        for (var e : class_1890.method_8222(stack).entrySet()) {
            parts.add(e.getKey().method_8179(e.getValue()).getString().toLowerCase(java.util.Locale.ROOT));
            // At most three enchantments are listed, in the map's iteration order.
            if (parts.size() == 3) break;
        }
        String item = stack.method_7964().getString().toLowerCase(java.util.Locale.ROOT);
        return parts.isEmpty() ? item : item + " (" + String.join(", ", parts) + ")";
    }

    /** Up to three offers as "cost -> result". */
    private static String summarizeTrades(class_1728 m) {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (class_1914 o : m.method_17438()) {
            class_1799 a = o.method_8246();
            class_1799 b = o.method_8247();
            class_1799 r = o.method_8250();
            String cost = a.method_7947() + " " + a.method_7964().getString().toLowerCase(java.util.Locale.ROOT)
                    + (b.method_7960() ? "" : " + " + b.method_7947() + " " + b.method_7964().getString().toLowerCase(java.util.Locale.ROOT));
            out.add(cost + " -> " + r.method_7947() + " " + r.method_7964().getString().toLowerCase(java.util.Locale.ROOT));
            // At most three offers, each written as "<count> <item>[ + <count> <item>] -> <count>
            // <item>".
            if (out.size() == 3) break;
        }
        return out.isEmpty() ? "no trades yet" : String.join("; ", out);
    }

    /** Screams once per unsupported fall of more than 10 blocks. */
    private void watchFalling(class_1657 player) {
        boolean unsupported = !player.method_24828() && !player.method_5799()
                && !player.method_6128() && !player.method_31549().field_7479
                && !player.method_6101() && !player.method_5765();
        if (!unsupported) {
            // Any support, such as ground, water or climbing, moves the apex to the current
            // height. Each new fall is then measured from where it starts.
            fallPeakY = player.method_23318(); // supported: reset the apex
            fallScreamFired = false;
            return;
        }
        fallPeakY = Math.max(fallPeakY, player.method_23318());
        double fell = fallPeakY - player.method_23318();
        // The scream needs both more than 10 blocks of drop from the peak and real downward speed.
        // Example: peak 80, now 69.6 gives fell 10.4, which is reported as "10" because the cast
        // truncates.
        if (!fallScreamFired && fell > 10 && player.method_18798().field_1351 < -0.6) {
            fallScreamFired = true;
            think(Mood.FALLING, String.valueOf((int) fell), true);
        }
    }

    /** Catch detection: the inventory is compared 25 ticks after the hook
     *  is gone. Reels that bring in nothing new are ignored. */
    private void watchFishing(class_1657 player) {
        boolean hasRod = player.field_7513 != null;
        // The tick the hook disappears, a snapshot is taken, and the comparison runs 25 ticks
        // later. The delay leaves time for the catch to arrive in the inventory. Reeling again
        // before then re-snapshots and restarts the count.
        if (wasFishing && !hasRod) {
            preReelInventory = snapshotInventory(player);
            fishCheckDelay = 25;
        }
        wasFishing = hasRod;
        if (fishCheckDelay > 0 && --fishCheckDelay == 0 && preReelInventory != null) {
            java.util.Map<String, Integer> after = snapshotInventory(player);
            String newItem = null;
            for (var e : after.entrySet()) {
                // The first item kind whose count rose is reported. HashMap order decides which
                // one when several rose.
                if (e.getValue() > preReelInventory.getOrDefault(e.getKey(), 0)) {
                    newItem = e.getKey();
                    break;
                }
            }
            preReelInventory = null;
            if (newItem != null) think(Mood.FISHING, newItem, false);
        }
    }

    private static java.util.Map<String, Integer> snapshotInventory(class_1657 player) {
        java.util.Map<String, Integer> counts = new java.util.HashMap<>();
        for (class_1799 s : player.method_31548().field_7547) {
            if (s.method_7960()) continue;
            // Stacks with the same display name are summed into one count.
            counts.merge(s.method_7964().getString().toLowerCase(java.util.Locale.ROOT), s.method_7947(), Integer::sum);
        }
        return counts;
    }

    private void onBlockPlaced() {
        recentPlaceTicks.addLast(ticks);
        // This is a sliding 1200-tick (one-minute) window. Entries exactly 1200 ticks old are
        // kept; older ones are dropped.
        while (!recentPlaceTicks.isEmpty() && recentPlaceTicks.peekFirst() < ticks - 1200)
            recentPlaceTicks.removeFirst();
        // 15 or more placements in that window fire the building thought. After that, the
        // 3600-tick cooldown blocks it for three minutes.
        if (recentPlaceTicks.size() >= 15 && ticks >= buildingCooldownUntil) {
            buildingCooldownUntil = ticks + 3600; // three real minutes
            think(Mood.BUILDING, "placed " + recentPlaceTicks.size()
                    + " blocks in the last minute, latest: " + lastPlacedBlock, false);
        }
    }

    /** Circling = a long path that stays within a small radius, sampled every second. */
    private void samplePosition(class_1657 player) {
        posSamples.addLast(new double[]{player.method_23317(), player.method_23321()});
        while (posSamples.size() > 30) posSamples.removeFirst();
        // 30 samples taken 20 ticks apart cover about 30 seconds. Nothing is judged until the
        // window is full.
        if (posSamples.size() < 30 || ticks < circlesCooldownUntil) return;
        double path = 0, cx = 0, cz = 0;
        double[] prev = null;
        for (double[] p : posSamples) {
            if (prev != null) path += Math.hypot(p[0] - prev[0], p[1] - prev[1]);
            prev = p;
            cx += p[0];
            cz += p[1];
        }
        cx /= posSamples.size();
        cz /= posSamples.size();
        double spread = 0;
        for (double[] p : posSamples) spread = Math.max(spread, Math.hypot(p[0] - cx, p[1] - cz));
        // Circling means more than 70 blocks of horizontal path while no sample is 8 or more
        // blocks from the centroid. Clearing the samples means the next detection needs a fresh
        // full window, on top of the 1800-tick cooldown.
        if (path > 70 && spread < 8) {
            circlesCooldownUntil = ticks + 1800;
            posSamples.clear();
            think(Mood.CIRCLES, "ran about " + (int) path + " blocks while staying within "
                    + (int) spread + " blocks of the same spot", false);
        }
    }

    /** Classifies the last 10-second window of activity and calls out long streaks. */
    private void evaluateActivity() {
        String signature = null;
        // The checks run in priority order. Placing outranks mining, mining outranks kills, and
        // kills outrank crafting, so only one signature is kept per window.
        if (windowPlaced >= 4) signature = "placing blocks";
        else if (windowMined >= 4 && windowMinedType != null)
            signature = "mining " + windowMinedType.toLowerCase(java.util.Locale.ROOT);
        else if (windowKills >= 2 && windowKillType != null)
            signature = "killing " + windowKillType.toLowerCase(java.util.Locale.ROOT) + "s";
        else if (windowCrafts >= 3) signature = "crafting nonstop";
        // Only the counters reset. windowMinedType and windowKillType carry over until the next
        // mine or kill overwrites them.
        windowPlaced = windowMined = windowKills = windowCrafts = 0;
        if (signature == null) {
            currentActivity = null;
            activityStreak = 0;
            return;
        }
        // One window is 200 ticks (10s). A streak of 18 is three minutes, and it re-fires at 27,
        // 36 and so on. The minute count uses integer division: streak 27 reports "4 minutes".
        if (signature.equals(currentActivity)) activityStreak++;
        else {
            currentActivity = signature;
            activityStreak = 1;
        }
        // streak 18 = three straight minutes; re-fires every 9 after (1.5 min)
        if (activityStreak >= 18 && (activityStreak - 18) % 9 == 0)
            think(Mood.REPETITIVE, currentActivity + " for " + (activityStreak / 6) + " minutes straight", false);
    }

    /** One compressed line per remotely interesting session ending. */
    private void writeDiary() {
        long minutes = (ticks - sessionStartTick) / 1200;
        // Short sessions with no kills, deaths or events leave no diary line.
        if (minutes < 2 && sessionKills + sessionDeaths == 0 && sessionEvents.isEmpty()) return;
        StringBuilder line = new StringBuilder(java.time.LocalDate.now().toString()).append(": ");
        line.append("played ").append(minutes).append("m, ").append(sessionKills)
            .append(" kills, ").append(sessionDeaths).append(" deaths");
        if (!sessionKilledBy.isEmpty()) {
            List<String> killers = new java.util.ArrayList<>();
            // HashMap order decides the killer order. Repeats show as "x2" and so on.
            for (var e : sessionKilledBy.entrySet())
                killers.add(e.getKey() + (e.getValue() > 1 ? " x" + e.getValue() : ""));
            line.append(" (to ").append(String.join(", ", killers)).append(")");
        }
        for (String ev : sessionEvents) line.append("; ").append(ev);
        String feel = mind.describe();
        line.append(". ended feeling ").append(feel != null ? feel : "fine").append(".");
        longMemory.addDiary(line.toString());
    }

    /** Container contents outside the player inventory: the top five item kinds by count. */
    private static String summarizeContainer(class_1703 menu,
                                             class_1657 player) {
        java.util.Map<String, Integer> counts = new java.util.HashMap<>();
        for (class_1735 slot : menu.field_7761) {
            // Slots backed by the player's own inventory are skipped, so only the container's
            // contents count.
            if (slot.field_7871 == player.method_31548()) continue;
            class_1799 s = slot.method_7677();
            if (s.method_7960()) continue;
            counts.merge(s.method_7964().getString().toLowerCase(java.util.Locale.ROOT), s.method_7947(), Integer::sum);
        }
        if (counts.isEmpty()) return "absolutely nothing, it's empty";
        List<java.util.Map.Entry<String, Integer>> top = new java.util.ArrayList<>(counts.entrySet());
        top.sort((a, b) -> Integer.compare(b.getValue(), a.getValue()));
        List<String> parts = new java.util.ArrayList<>();
        for (int i = 0; i < Math.min(5, top.size()); i++)
            parts.add(top.get(i).getValue() + " " + top.get(i).getKey());
        // Ties in count sort in arbitrary order. Kinds beyond the top five are only counted.
        if (top.size() > 5) parts.add("+" + (top.size() - 5) + " more kinds");
        return String.join(", ", parts);
    }

    /** Proactive advice, cooldown-governed; each piece re-arms once its condition clears. */
    private void scanAdvice(class_310 mc, class_1657 player) {
        int diamonds = 0;
        boolean diamondTool = false, food = false, bed = false;
        for (class_1799 s : player.method_31548().field_7547) {
            if (s.method_7960()) continue;
            // Diamonds are counted by item identity, while tools are found by name.
            if (s.method_31574(class_1802.field_8477)) diamonds += s.method_7947();
            String n = s.method_7964().getString().toLowerCase(java.util.Locale.ROOT);
            // Tool detection is by display name. "pickaxe" also contains "axe", so either check
            // catches it.
            if (n.contains("diamond") && (n.contains("pickaxe") || n.contains("sword")
                    || n.contains("axe") || n.contains("shovel") || n.contains("hoe")))
                diamondTool = true;
            if (s.method_7909().method_19263()) food = true;
            // The bed check accepts either a name ending in " bed" or exactly "bed".
            if (n.endsWith(" bed") || n.equals("bed")) bed = true;
        }
        long daytime = mc.field_1687.method_8532() % 24000L;
        boolean night = daytime >= 13000L && daytime <= 23000L;
        boolean overworld = "the overworld".equals(Surroundings.dimensionName(mc));
        class_1799 held = player.method_6047();
        // Remaining durability is computed as a whole percent. Example: max 1561 with 1440 damage
        // leaves 121, and 12100/1561 = 7, so the warning fires. Math.max(1, ...) prevents division
        // by zero.
        boolean toolAboutToBreak = !held.method_7960() && held.method_7963()
                && (held.method_7936() - held.method_7919()) * 100 / Math.max(1, held.method_7936()) <= 8;
        advise("diamonds", diamonds >= 3 && !diamondTool,
                "you're sitting on " + diamonds + " raw diamonds and still have zero diamond tools. priorities.");
        advise("food", player.method_7344().method_7586() <= 8 && !food,
                "you're hungry and carrying literally zero food");
        advise("bed", night && overworld && !bed,
                "it's night and you don't even own a bed");
        // An index of -1 from this call is read as a full inventory.
        advise("bagfull", player.method_31548().method_7376() == -1,
                "your inventory is completely full of junk, drop something");
        advise("toolbreak", toolAboutToBreak,
                "the tool in your hand is about to break, stop swinging it");
    }

    private void advise(String key, boolean condition, String detail) {
        // Unseen keys default to armed, so each piece of advice can fire the first time its
        // condition holds.
        boolean armed = adviceArmed.getOrDefault(key, true);
        // Advice is gated three ways. A key fires only while armed, and it disarms on firing. It
        // re-arms only after a scan sees its condition false. All keys share one 2400-tick
        // cooldown. A true condition blocked by that cooldown stays armed and fires on a later
        // scan.
        if (condition && armed && ticks >= adviceCooldownUntil) {
            adviceArmed.put(key, false);
            adviceCooldownUntil = ticks + 2400; // two minutes between pieces of advice
            think(Mood.ADVICE, detail, false);
        } else if (!condition) {
            adviceArmed.put(key, true);
        }
    }

    /** Long-term stats for the "voice stats" command. */
    private String therapyDetail() {
        StringBuilder out = new StringBuilder();
        out.append("total deaths: ").append(longMemory.totalDeaths);
        out.append(", total kills: ").append(longMemory.totalKills);
        // Integer division, so 119 minutes reports 1 hour.
        out.append(", hours together: ").append(longMemory.totalMinutes / 60);
        String nemesis = longMemory.nemesis();
        if (nemesis != null) out.append(", nemesis: ").append(nemesis);
        if (!longMemory.milestones.isEmpty())
            out.append(", milestones: ").append(String.join(", ", longMemory.milestones));
        List<String> moments = longMemory.sample(3);
        if (!moments.isEmpty())
            out.append(", memorable moments: ").append(String.join("; ", moments));
        return out.toString();
    }

    /** Naming by use: "calling you gemma" sets the name (up to three words). */
    private static String detectRename(String message) {
        String lower = message.toLowerCase(java.util.Locale.ROOT);
        for (String trigger : RENAME_TRIGGERS) {
            int at = lower.indexOf(trigger);
            if (at < 0) continue;
            // Anything outside lowercase letters, digits, space, underscore and hyphen becomes a
            // space. Example: "ok calling you The Big Guy lol" gives the tail "the big guy lol".
            // The leading "the" is skipped, "lol" stops the loop, and the result is "big guy".
            String tail = lower.substring(at + trigger.length()).replaceAll("[^a-z0-9 _-]", " ").trim();
            StringBuilder name = new StringBuilder();
            int words = 0;
            for (String word : tail.split("\\s+")) {
                if (word.isEmpty() || RENAME_STOPWORDS.contains(word)) break;
                // Only a leading article is skipped. After the first word, "a", "an" and "the" are
                // kept as part of the name.
                if (words == 0 && (word.equals("a") || word.equals("an") || word.equals("the"))) continue;
                if (words > 0) name.append(' ');
                name.append(word);
                if (++words == 3) break;
            }
            String found = name.toString().trim();
            // An empty result, such as a tail that starts with a stopword, or one over 24
            // characters falls through to the next trigger. The name is always stored lowercase.
            if (!found.isEmpty() && found.length() <= 24) return found;
        }
        return null;
    }

    /** "[Stone Pickaxe]" -- the first thing in brackets, if any. */
    private static String extractBracket(String text) {
        int open = text.indexOf('[');
        int close = text.indexOf(']', open + 1);
        // The close bracket is searched only after the open one. If either is missing, the text
        // falls back to "something cool".
        return (open >= 0 && close > open) ? text.substring(open + 1, close) : "something cool";
    }

    /** Keep the message, but make it clearly self-referential. */
    private static String selfToFirstPerson(String text, String selfName) {
        // Every occurrence of the name is replaced, not just the first.
        return selfName.isEmpty() ? text : text.replace(selfName, "i");
    }

    private static String ordinal(int n) {
        // 11th, 12th, 13th take "th" regardless of the last digit
        if (n % 100 >= 11 && n % 100 <= 13) return "th";
        return switch (n % 10) {
            case 1 -> "st";
            case 2 -> "nd";
            case 3 -> "rd";
            default -> "th";
        };
    }

    private void rollGap() {
        int min = Math.max(0, config.minSecondsBetweenThoughts) * 20;
        int max = Math.max(min, config.maxSecondsBetweenThoughts * 20);
        // The range is inclusive. Example: a 20s to 60s setting gives a gap of 400 to 1200 ticks.
        // A negative minimum becomes 0, and a maximum below the minimum collapses to the minimum.
        currentGapTicks = min + (max > min ? random.nextInt((max - min) + 1) : 0);
    }

    private void scheduleNextIdle() {
        long base = 700 + random.nextInt(900); // ~35-80s base
        // Agitation dials the wait shorter.
        float factor = 1f - (0.45f * Math.min(mind.agitation(), 5f) / 5f);
        // Boredom: minutes of quiet make it talk sooner.
        long quietMin = (ticks - lastEventTick) / 1200;
        if (quietMin >= 5) factor *= 0.6f;
        else if (quietMin >= 2) factor *= 0.8f;
        // The base is 700 to 1599 ticks. Agitation, capped at 5, scales it by as little as 0.55,
        // and 5 or more quiet minutes multiplies by another 0.6. Example: base 1000 with full
        // agitation and 6 quiet minutes gives 330 ticks. With these constants the product bottoms
        // out at 231, still above the 200 floor.
        nextIdleAt = ticks + Math.max(200, (long) (base * factor)); // floor ~10s
    }
}
