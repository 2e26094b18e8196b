/*
 * Turns the current client state into one comma-separated line of plain facts about the player:
 * activity, place and time, held and targeted things, the mined or placed block passed in, gear
 * close to breaking, nearby living entities, hazards and the inventory. describe checks for a
 * player and a world once, then hands one facts list to the private helpers. Each helper appends
 * in call order, so the output order follows the calls. dimensionName is public and is also used
 * by where to leave the overworld out.
 */
package com.garbeto.intrusivethoughts.client;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_239;
import net.minecraft.class_310;
import net.minecraft.class_3965;
import net.minecraft.class_3966;
import net.minecraft.class_746;

/**
 * Captures a factual description of what the player is doing, where they are, and what
 * they hold, so the AI can react to believable real situations instead of guessing.
 */
@Environment(EnvType.CLIENT)
public final class Surroundings {
    private Surroundings() {
    }

    /**
     * These are the four slots gear walks, and their order is the order in which break warnings
     * appear.
     */
    private static final class_1304[] ARMOR_SLOTS = {
            class_1304.field_6169, class_1304.field_6174, class_1304.field_6172, class_1304.field_6166
    };

    /**
     * Returns an empty string when there is no player or world, which lets every helper below use
     * the world without another null check. Because inventory always adds a fact, any other call
     * yields at least that part, such as "inventory empty".
     */
    public static String describe(class_310 mc, String placedBlock, String minedBlock) {
        class_746 player = mc.field_1724;
        if (player == null || mc.field_1687 == null) {
            return "";
        }
        List<String> facts = new ArrayList<>();

        String action = action(player);
        if (action != null) {
            facts.add(action);
        }

        where(mc, player, facts);

        // Held item in main hand, and (if active) the item currently being used.
        class_1799 main = player.method_6047();
        if (!main.method_7960()) {
            facts.add("holding " + main.method_7964().getString());
        }
        if (player.method_6115()) {
            class_1799 using = player.method_6030();
            if (!using.method_7960()) {
                facts.add("eating/using " + using.method_7964().getString());
            }
        }

        // What they are looking at.
        class_239 hit = mc.field_1765;
        if (hit != null) {
            // Each hit kind is paired with its subtype pattern, so the cast only happens for a
            // matching block or entity hit. Any other result adds nothing.
            if (hit.method_17783() == class_239.class_240.field_1332 && hit instanceof class_3965 blockHit) {
                String name = mc.field_1687.method_8320(blockHit.method_17777()).method_26204().method_9518().getString();
                facts.add("looking at a " + name);
            } else if (hit.method_17783() == class_239.class_240.field_1331 && hit instanceof class_3966 entityHit) {
                facts.add("looking at a " + entityHit.method_17782().method_5477().getString());
            }
        }

        if (minedBlock != null) {
            facts.add("mining " + minedBlock);
        }
        if (placedBlock != null) {
            facts.add("just placed " + placedBlock);
        }

        gear(player, facts);
        nearbyMobs(mc, player, facts);

        // Left out when the lava check that action reports as standing in lava also holds.
        if (player.method_5809() && !player.method_5771()) {
            facts.add("ON FIRE");
        }
        if (player.method_5799() && !player.method_5681() && !player.method_5869()) {
            facts.add("splashing in water");
        }
        float hp = player.method_6032();
        // A live player at 6 or less is flagged. The casts truncate, so 5.5 against a 20.0 maximum
        // prints (5/20), and hp > 0 keeps a value of 0 out.
        if (hp > 0 && hp <= 6.0f) {
            facts.add("low health (" + (int) hp + "/" + (int) player.method_6063() + ")");
        }
        if (player.method_7344().method_7586() <= 6) {
            facts.add("starving");
        }

        facts.add(inventory(player));

        return String.join(", ", facts);
    }

    private static void where(class_310 mc, class_1657 player, List<String> facts) {
        String dim = dimensionName(mc);
        if (!"the overworld".equals(dim)) {
            facts.add("in " + dim);
        }
        mc.field_1687.method_23753(player.method_24515()).method_40230()
                .ifPresent(key -> facts.add("biome: " + key.method_29177().method_12832().replace('_', ' ')));

        int y = player.method_24515().method_10264();
        // The branches are exclusive. Below 0 counts as deep, 0 to 49 counts as underground only
        // when the world check on the player's block position is false, and above 150 counts as
        // high. From 50 to 150 nothing is added.
        if (y < 0) {
            facts.add("deep underground (y=" + y + ")");
        } else if (y < 50 && !player.method_37908().method_8311(player.method_24515())) {
            facts.add("underground (y=" + y + ")");
        } else if (y > 150) {
            facts.add("way up high (y=" + y + ")");
        }

        if (mc.field_1687.method_8546()) {
            facts.add("a thunderstorm is raging");
        } else if (mc.field_1687.method_8419()) {
            facts.add("it's raining");
        }
        // The world time is reduced modulo 24000, and 13000 to 23000 inclusive counts as night.
        // For example, 37000 gives 13000, which is night.
        long dayTime = mc.field_1687.method_8532() % 24000L;
        if (dayTime >= 13000 && dayTime <= 23000) {
            facts.add("it's night");
        }
    }

    /**
     * Needs a non-null world, which describe checks before calling where but other callers must
     * ensure themselves. Three known paths get fixed names, and any other path only has its
     * underscores replaced, so my_dim becomes "my dim".
     */
    public static String dimensionName(class_310 mc) {
        String dim = mc.field_1687.method_27983().method_29177().method_12832();
        return switch (dim) {
            case "overworld" -> "the overworld";
            case "the_nether" -> "the nether";
            case "the_end" -> "the end";
            default -> dim.replace('_', ' ');
        };
    }

    private static void nearbyMobs(class_310 mc, class_1657 player, List<String> facts) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (class_1297 e : mc.field_1687.method_18112()) {
            if (e == player || !(e instanceof class_1309 living) || !living.method_5805()) {
                continue;
            }
            // Squared distance is compared, so 256 means 16 blocks.
            if (e.method_5858(player) > 256.0) { // beyond ~16 blocks doesn't matter
                continue;
            }
            counts.merge(e.method_5864().method_5897().getString().toLowerCase(Locale.ROOT), 1, Integer::sum);
        }
        if (counts.isEmpty()) {
            return;
        }
        // Most numerous first, top four only.
        List<Map.Entry<String, Integer>> sorted = new ArrayList<>(counts.entrySet());
        // List.sort is stable, so equal counts keep the first-seen order of the LinkedHashMap.
        // Only the top four are printed, such as "nearby: 3 zombie, 2 skeleton".
        sorted.sort((a, b) -> Integer.compare(b.getValue(), a.getValue()));
        List<String> parts = new ArrayList<>();
        for (int i = 0; i < Math.min(4, sorted.size()); i++) {
            parts.add(sorted.get(i).getValue() + " " + sorted.get(i).getKey());
        }
        facts.add("nearby: " + String.join(", ", parts));
    }

    /**
     * Empty slots are skipped and not counted, and with zero worn pieces the player is said to
     * wear no armor. The main-hand item is checked last by the same rule.
     */
    private static void gear(class_1657 player, List<String> facts) {
        int wornPieces = 0;
        for (class_1304 slot : ARMOR_SLOTS) {
            class_1799 piece = player.method_6118(slot);
            if (piece.method_7960()) {
                continue;
            }
            wornPieces++;
            String breaking = breakWarning(piece);
            if (breaking != null) {
                facts.add(breaking);
            }
        }
        if (wornPieces == 0) {
            facts.add("wearing NO armor");
        }
        String heldBreaking = breakWarning(player.method_6047());
        if (heldBreaking != null) {
            facts.add(heldBreaking);
        }
    }

    private static String breakWarning(class_1799 stack) {
        if (stack.method_7960() || !stack.method_7963()) {
            return null;
        }
        int max = stack.method_7936();
        int left = max - stack.method_7919();
        // max > 0 guards the division, and the percent is an integer. With max 250, left 22 gives
        // 2200 / 250 = 8 and warns, while left 23 gives 9 and does not.
        if (max > 0 && left * 100 / max <= 8) {
            return "your " + stack.method_7964().getString().toLowerCase(Locale.ROOT) + " is about to break";
        }
        return null;
    }

    /** A compact summary of what's in the main inventory. */
    private static String inventory(class_1657 player) {
        // Stacks with the same lowercased display name are summed, so two stacks of 64 cobblestone
        // read "128 cobblestone".
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (class_1799 stack : player.method_31548().field_7547) {
            if (stack.method_7960()) {
                continue;
            }
            String name = stack.method_7964().getString().toLowerCase(Locale.ROOT);
            counts.merge(name, stack.method_7947(), Integer::sum);
        }
        if (counts.isEmpty()) {
            return "inventory empty";
        }
        List<Map.Entry<String, Integer>> sorted = new ArrayList<>(counts.entrySet());
        sorted.sort((a, b) -> Integer.compare(b.getValue(), a.getValue())); // most of a thing first
        StringBuilder sb = new StringBuilder("inventory: ");
        // At most eight kinds are printed, most numerous first, and the rest are only counted; 11
        // kinds end with "+3 more kinds".
        int shown = Math.min(8, sorted.size());
        for (int i = 0; i < shown; i++) {
            if (i > 0) sb.append(", ");
            sb.append(sorted.get(i).getValue()).append(" ").append(sorted.get(i).getKey());
        }
        if (sorted.size() > shown) {
            sb.append(", +").append(sorted.size() - shown).append(" more kinds");
        }
        if (player.method_31548().method_7376() == -1) {
            sb.append(" (bag FULL)");
        }
        return sb.toString();
    }

    /**
     * The checks run in this order and the first one that holds wins, so a player who is both
     * flying and sprinting is reported as flying around.
     */
    private static String action(class_1657 player) {
        if (player.method_6113()) return "asleep in a bed";
        if (player.method_6128()) return "gliding on an elytra";
        if (player.method_31549().field_7479) return "flying around";
        if (player.method_5765() && player.method_5854() != null) {
            return "riding a " + player.method_5854().method_5477().getString();
        }
        if (player.method_5771()) return "standing in lava (very bad)";
        if (player.method_5681()) return "swimming";
        if (player.method_5869()) return "underwater holding their breath";
        if (player.method_6101()) return "climbing";
        if (player.method_5624()) return "sprinting";
        if (!player.method_24828()) return "up in the air";
        if (player.method_5715()) return "sneaking around";
        return null;
    }
}
