package com.garbeto.intrusivethoughts.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garbeto.intrusivethoughts.IntrusiveThoughts;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

/**
 * Persistent long-term memory: things that matter, kept across sessions.
 * Saved to config/intrusivethoughts-memory.json.
 */
@Environment(EnvType.CLIENT)
public class LongMemory {
    /**
     * Cap on stored memories. Once it is exceeded, the oldest are dropped first.
     */
    private static final int MAX = 40;
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Random RANDOM = new Random();

    /**
     * Public, non-transient fields are what Gson writes. Renaming one changes its JSON key, and
     * values saved under the old name are lost on load.
     */
    public List<String> memories = new ArrayList<>();
    public Set<String> milestones = new LinkedHashSet<>();

    // Lifetime facts, saved together with the memories.
    public Map<String, Integer> killedBy = new LinkedHashMap<>(); // what killed them, how many times
    public Set<String> knownPets = new LinkedHashSet<>();        // tamed-pet uuids already met
    public List<String> diary = new ArrayList<>();               // recent day entries
    public int diaryDay = 0;

    // Lifetime stats, used to spot long-term traits about the player.
    public long totalMining = 0;
    public long totalKills = 0;
    public long totalDeaths = 0;
    public long totalCrafts = 0;
    public long totalMinutes = 0;

    /**
     * transient keeps path and dirty out of the JSON.
     */
    private transient Path path;
    // True between calls to markDirty() and the next successful save(). Lets callers batch changes.
    private transient boolean dirty;

    /**
     * A missing, unreadable or malformed file yields empty memory. Gson leaves absent collections
     * null, so each one is replaced. The path is set only here, so save() does nothing on an
     * instance not made by load().
     */
    public static LongMemory load() {
        Path path = FabricLoader.getInstance().getConfigDir().resolve("intrusivethoughts-memory.json");
        LongMemory mem = new LongMemory();
        try {
            if (Files.exists(path)) {
                LongMemory loaded = GSON.fromJson(Files.readString(path), LongMemory.class);
                if (loaded != null) mem = loaded;
            }
        } catch (IOException | RuntimeException e) {
            IntrusiveThoughts.LOGGER.warn("Could not read long-term memory, starting fresh", e);
        }
        if (mem.memories == null) mem.memories = new ArrayList<>();
        if (mem.milestones == null) mem.milestones = new LinkedHashSet<>();
        if (mem.killedBy == null) mem.killedBy = new LinkedHashMap<>();
        if (mem.knownPets == null) mem.knownPets = new LinkedHashSet<>();
        if (mem.diary == null) mem.diary = new ArrayList<>();
        mem.path = path;
        return mem;
    }

    public void remember(String memory) {
        if (memory == null || memory.isBlank()) return;
        // Only a repeat of the last memory is skipped. The same text further back can be added
        // again.
        if (!memories.isEmpty() && memories.get(memories.size() - 1).equals(memory)) return;
        memories.add(memory);
        while (memories.size() > MAX) {
            memories.remove(0);
        }
        save();
    }

    /** Registers a death and returns how many times that particular thing has killed them. */
    public int recordKilledBy(String killer) {
        // The first death by a given killer returns 1.
        int count = killedBy.merge(killer, 1, Integer::sum);
        save();
        return count;
    }

    /** The thing that has killed them the most times, with a count, or null if nothing repeats. */
    public String nemesis() {
        String best = null;
        // Starting at 1 means a killer needs at least 2 deaths to count. On a tie the first one
        // inserted stays, e.g. {zombie=2, creeper=2} gives "zombie (killed you 2 times)".
        int bestCount = 1;
        for (Map.Entry<String, Integer> e : killedBy.entrySet()) {
            if (e.getValue() > bestCount) {
                bestCount = e.getValue();
                best = e.getKey();
            }
        }
        return best == null ? null : best + " (killed you " + bestCount + " times)";
    }

    /** True the first time a given tamed pet is ever seen. */
    public boolean newPet(String uuid) {
        if (knownPets.contains(uuid)) return false;
        knownPets.add(uuid);
        save();
        return true;
    }

    /** Adds the next day's entry to the diary. */
    public void addDiary(String entry) {
        // diaryDay keeps counting while only the last 10 entries are kept. The 12th entry reads
        // "day 12 -- ..." and the list then holds days 3 to 12.
        diaryDay++;
        String line = "day " + diaryDay + " -- " + entry;
        diary.add(line);
        while (diary.size() > 10) {
            diary.remove(0);
        }
        save();
        // Also append to a plain text file in the config dir; a failed write is only logged.
        try {
            // The text file is only ever appended to, never trimmed.
            Files.writeString(
                FabricLoader.getInstance().getConfigDir().resolve("intrusivethoughts-diary.txt"),
                line + System.lineSeparator(),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            IntrusiveThoughts.LOGGER.warn("Could not append to the diary file", e);
        }
    }

    public String lastDiary() {
        return diary.isEmpty() ? null : diary.get(diary.size() - 1);
    }

    /** Records that there are unsaved changes, without writing them yet. */
    public void markDirty() {
        dirty = true;
    }

    /** Writes to disk only if there are unsaved changes. */
    public void flush() {
        if (dirty) save();
    }

    /** Long-term character traits read off the lifetime stats, or null if none apply. */
    public String traits() {
        List<String> out = new ArrayList<>();
        if (totalMining > 800) out.add("weirdly obsessed with mining");
        if (totalKills > 150) out.add("a little bloodthirsty");
        // More than 15 deaths and deaths above a third of kills. For example, 20 deaths and 50
        // kills gives 60 > 50, so it applies.
        if (totalDeaths > 15 && totalDeaths * 3 > totalKills) out.add("fatalistic about dying (it happens A LOT)");
        if (totalCrafts > 60) out.add("proud of your crafting");
        if (totalMinutes > 1500) out.add("very aware you two spend way too much time in this game");
        return out.isEmpty() ? null : String.join(", ", out);
    }

    /** @return true if this milestone has not been celebrated before. */
    public boolean newMilestone(String key) {
        if (milestones.contains(key)) return false;
        milestones.add(key);
        save();
        return true;
    }

    public List<String> sample(int count) {
        if (memories.isEmpty()) return List.of();
        List<String> copy = new ArrayList<>(memories);
        Collections.shuffle(copy, RANDOM);
        // The list is a view of a shuffled copy, so memories keeps its order. A negative count
        // makes subList throw.
        return copy.subList(0, Math.min(count, copy.size()));
    }

    public void save() {
        if (path == null) return;
        try {
            Files.writeString(path, GSON.toJson(this));
            // Cleared only after a successful write, so after a failure the next flush tries
            // again.
            dirty = false;
        } catch (IOException e) {
            IntrusiveThoughts.LOGGER.warn("Could not save long-term memory", e);
        }
    }
}
