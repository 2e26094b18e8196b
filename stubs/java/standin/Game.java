// Stand-in for Minecraft and Fabric Loader (the start): loads the mod from fabric.mod.json and its
// mixin config, ticks one client 20 times a second, runs the tasks handed to class_310.execute,
// fires the Fabric events, applies typed player actions to a plain world and prints every chat
// line the player receives. It does the host's part and no more.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import com.terraformersmc.modmenu.api.ModMenuApi;
import me.shedaniel.clothconfig2.gui.ClothConfigScreen;
import me.shedaniel.clothconfig2.gui.entries.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.gui.entries.SelectionListEntry;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientSendMessageEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.*;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

public final class Game {
    /** Every chat line the player has received in this JVM, in order. */
    public static final List<String> CHAT = new CopyOnWriteArrayList<>();
    private static final Map<String, class_1792> ITEMS = new ConcurrentHashMap<>();
    private static final Set<String> FOOD = Set.of("apple", "bread", "beef", "cooked_beef", "porkchop",
            "cooked_porkchop", "carrot", "potato", "baked_potato", "cod", "cooked_cod", "salmon", "cooked_salmon",
            "tropical_fish", "pufferfish", "cookie", "melon_slice", "golden_apple", "enchanted_golden_apple");
    private static final Set<String> ITEMS_NOT_BLOCKS = Set.of("diamond", "emerald", "stick", "coal",
            "iron_ingot", "gold_ingot", "netherite_ingot", "netherite_scrap", "string", "bone", "arrow",
            "ender_pearl", "nether_star", "heart_of_the_sea", "book", "enchanted_book", "potion", "blaze_powder",
            "redstone", "leather", "feather", "gunpowder", "saddle", "name_tag", "paper", "lapis_lazuli");
    private static final Map<String, Integer> DURABILITY = Map.of("wooden", 59, "stone", 131, "iron", 250,
            "golden", 32, "diamond", 1561, "netherite", 2031, "leather", 80, "chainmail", 240);
    /** Mixin @Inject methods at HEAD, by target class and method name. */
    private static final Map<String, List<Method>> INJECTIONS = new ConcurrentHashMap<>();

    private final class_310 mc = class_310.method_1551();
    private final List<String> modMenuEntrypoints = new ArrayList<>();
    private final Map<String, class_1309> named = new HashMap<>();
    private final List<Object[]> scheduled = new ArrayList<>();
    /** 50 ms a tick as in the game; 0 runs waits at once (tests). */
    public long tickMillis = 50;
    private long ticks;
    private ClothConfigScreen screen;
    private double groundY = 64, fallFrom;

    public static Path gameDir() {
        return Path.of(System.getProperty("standin.gameDir", System.getProperty("user.dir")));
    }

    public static void chat(String line) {
        CHAT.add(line);
        System.out.println("[chat] " + line);
    }

    /** The item with this id: food, a tool or armour with durability, a plain item, or a block. */
    public static class_1792 item(String id) {
        // Armour durability comes from the material alone, so iron_helmet gets 250 like an iron
        // chestplate, where Minecraft gives each piece its own value (165 for an iron helmet). A
        // material missing from the table, as in turtle_helmet, falls back to 250, and only ids
        // listed in FOOD are food.
        return ITEMS.computeIfAbsent(id, k -> {
            String name = displayName(k);
            String material = k.split("_")[0];
            boolean gear = k.matches(".*_(pickaxe|sword|axe|shovel|hoe|helmet|chestplate|leggings|boots)");
            if (FOOD.contains(k)) return new class_1792(name, true, 0);
            if (gear) return new class_1792(name, false, DURABILITY.getOrDefault(material, 250));
            if (k.equals("fishing_rod")) return new class_1792(name, false, 64);
            if (ITEMS_NOT_BLOCKS.contains(k) || k.equals("elytra") || k.equals("trident") || k.contains("totem")) {
                return new class_1792(name, false, 0);
            }
            return new class_1747(name);
        });
    }

    private static String displayName(String id) {
        StringBuilder out = new StringBuilder();
        for (String word : id.split("_")) {
            if (out.length() > 0) out.append(' ');
            out.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return out.toString();
    }

    /** Called by a stand-in method at its start: runs the mixin methods injected at its HEAD. */
    public static void injectHead(Object target, String method, Object... args) {
        // Each call builds a fresh instance of the mixin class and a CallbackInfo that nothing
        // reads back, so fields do not persist between calls and a cancel has no effect, unlike
        // Mixin, which merges the handler into the target class.
        for (Method m : INJECTIONS.getOrDefault(target.getClass().getName() + "." + method, List.of())) {
            try {
                Object[] withInfo = Arrays.copyOf(args, args.length + 1);
                withInfo[args.length] = new CallbackInfo(method, false);
                m.invoke(m.getDeclaringClass().getDeclaredConstructor().newInstance(), withInfo);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("mixin " + m + " failed", e);
            }
        }
    }

    /** Loads the mod as Fabric Loader does: mixins first, then the main and client entrypoints. */
    public Game() {
        Event.clearAll();
        INJECTIONS.clear();
        KeyBindingHelper.KEYS.clear();
        try {
            Files.createDirectories(gameDir().resolve("config"));
            JsonObject mod = json("fabric.mod.json");
            // Fabric also allows object entries in this array, which getAsString rejects.
            for (JsonElement config : mod.getAsJsonArray("mixins")) loadMixins(json(config.getAsString()));
            JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
            // A mod with no main or client array ends in a NullPointerException, which escapes the
            // catch below, though Fabric accepts such a mod.
            for (JsonElement e : entrypoints.getAsJsonArray("main")) {
                ((ModInitializer) create(e.getAsString())).onInitialize();
            }
            for (JsonElement e : entrypoints.getAsJsonArray("client")) {
                ((ClientModInitializer) create(e.getAsString())).onInitializeClient();
            }
            // ClientLifecycleEvents.CLIENT_STARTED is not fired here, though Fabric fires it once
            // the client is up.
            if (entrypoints.has("modmenu")) {
                entrypoints.getAsJsonArray("modmenu").forEach(e -> modMenuEntrypoints.add(e.getAsString()));
            }
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("could not load the mod", e);
        }
    }

    private static JsonObject json(String resource) throws IOException {
        try (InputStream in = Game.class.getClassLoader().getResourceAsStream(resource)) {
            if (in == null) throw new IOException("missing " + resource);
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private static Object create(String className) throws ReflectiveOperationException {
        return Class.forName(className).getDeclaredConstructor().newInstance();
    }

    private static void loadMixins(JsonObject config) throws IOException, ReflectiveOperationException {
        String pkg = config.get("package").getAsString();
        // Only the config's client array is read, so mixins listed under the mixins key, which
        // Mixin also applies, are skipped.
        for (JsonElement name : config.getAsJsonArray("client")) {
            String className = pkg + "." + name.getAsString();
            List<String> targets = new ArrayList<>();
            try (InputStream in = Game.class.getClassLoader().getResourceAsStream(className.replace('.', '/') + ".class")) {
                new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
                    @Override
                    public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                        if (!descriptor.equals("Lorg/spongepowered/asm/mixin/Mixin;")) return null;
                        return new AnnotationVisitor(Opcodes.ASM9) {
                            @Override
                            public AnnotationVisitor visitArray(String attribute) {
                                return new AnnotationVisitor(Opcodes.ASM9) {
                                    @Override
                                    public void visit(String n, Object value) {
                                        // Only class literals are collected, so targets given as
                                        // strings in @Mixin are skipped, though Mixin accepts
                                        // them.
                                        if (value instanceof Type t) targets.add(t.getClassName());
                                    }
                                };
                            }
                        };
                    }
                }, ClassReader.SKIP_CODE);
            }
            for (Method m : Class.forName(className).getDeclaredMethods()) {
                Inject inject = m.getAnnotation(Inject.class);
                // Only @Inject at HEAD is taken, and each method name must be bare, because a name
                // with a descriptor never matches the key that injectHead looks up.
                if (inject == null || Arrays.stream(inject.at()).noneMatch(at -> at.value().equals("HEAD"))) continue;
                m.setAccessible(true);
                for (String target : targets) {
                    for (String method : inject.method()) {
                        INJECTIONS.computeIfAbsent(target + "." + method, k -> new CopyOnWriteArrayList<>()).add(m);
                    }
                }
            }
        }
    }

    /** One game tick: tasks handed to execute, the world clock, falls and catches, then END_CLIENT_TICK. */
    public void tick() {
        // Only END_CLIENT_TICK is fired, while Fabric also fires START_CLIENT_TICK at the start of
        // each tick.
        ticks++;
        mc.method_5383();
        class_746 player = mc.field_1724;
        if (player != null) {
            mc.field_1687.timeOfDay++;
            for (Object[] task : new ArrayList<>(scheduled)) {
                if ((long) task[0] <= ticks) {
                    scheduled.remove(task);
                    ((Runnable) task[1]).run();
                }
            }
            if (!player.onGround) {
                double vy = (player.velocity.field_1351 - 0.08) * 0.98;
                player.y += vy;
                player.velocity = new class_243(0, vy, 0);
                if (player.y <= groundY) {
                    player.y = groundY;
                    player.onGround = true;
                    player.velocity = new class_243(0, 0, 0);
                    damage(player, (float) Math.max(0, fallFrom - groundY - 3), null);
                }
            }
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(mc);
    }

    private void later(int delay, Runnable task) {
        scheduled.add(new Object[] {ticks + delay, task});
    }

    /** Applies one typed action; "wait" runs ticks. Returns false on quit. */
    public boolean run(String line) {
        String trimmed = line.trim();
        String[] a = trimmed.split("\\s+");
        String rest = trimmed.contains(" ") ? trimmed.substring(trimmed.indexOf(' ') + 1) : "";
        class_746 p = mc.field_1724;
        class_638 w = mc.field_1687;
        try {
            switch (a[0]) {
                case "" -> { }
                case "quit" -> {
                    if (p != null) run("leave");
                    ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(mc);
                    return false;
                }
                case "wait" -> {
                    for (int i = Integer.parseInt(a[1]); i > 0; i--) {
                        if (tickMillis > 0) Thread.sleep(tickMillis);
                        tick();
                    }
                }
                case "join" -> {
                    class_638 world = new class_638();
                    class_746 player = new class_746(world, a.length > 1 ? a[1] : "Steve");
                    player.y = groundY = 64;
                    world.entities.add(player);
                    named.clear();
                    mc.field_1687 = world;
                    mc.field_1724 = player;
                    // ClientPlayConnectionEvents.INIT, which Fabric fires before JOIN, is not
                    // fired here.
                    ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(new class_634(), new net.fabricmc.fabric.api.networking.v1.PacketSender() { }, mc);
                }
                case "leave" -> {
                    ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(new class_634(), mc);
                    mc.field_1724 = null;
                    mc.field_1687 = null;
                }
                case "settings" -> openSettings();
                case "set" -> setEntry(rest);
                case "save" -> {
                    try {
                        screen.saveAll();
                        System.out.println("[settings] saved");
                        screen = null;
                    } catch (IllegalStateException e) {
                        System.out.println("[settings] cannot save: " + e.getMessage());
                    }
                }
                case "back" -> screen = null;
                default -> {
                    if (p == null) {
                        System.out.println("[game] join a world first");
                    } else {
                        act(a, rest, p, w);
                    }
                }
            }
        } catch (RuntimeException e) {
            System.out.println("[game] cannot do '" + line.trim() + "': " + e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
        return true;
    }

    private void act(String[] a, String rest, class_746 p, class_638 w) {
        switch (a[0]) {
            case "chat" -> {
                // Fabric's MODIFY_CHAT step between ALLOW_CHAT and CHAT is skipped.
                if (ClientSendMessageEvents.ALLOW_CHAT.invoker().allowSendChatMessage(rest)) {
                    ClientSendMessageEvents.CHAT.invoker().onSendChatMessage(rest);
                    chat("<" + p.method_5477().getString() + "> " + rest);
                }
            }
            case "msg" -> {
                // Only GAME fires, while ALLOW_GAME and MODIFY_GAME, which Fabric runs first, are
                // skipped, so the line is printed even where a mod would block it.
                chat(rest);
                ClientReceiveMessageEvents.GAME.invoker().onReceiveGameMessage(class_2561.method_43470(rest), false);
            }
            case "spawn" -> {
                List<String> words = new ArrayList<>(Arrays.asList(a).subList(1, a.length));
                String kind = words.size() > 1 && Set.of("hostile", "boss", "pet").contains(words.get(words.size() - 1))
                        ? words.remove(words.size() - 1) : "";
                String type = words.get(0);
                class_1299<?> entityType = new class_1299<>(displayName(type));
                class_1309 e = switch (kind) {
                    case "hostile" -> new class_1588(entityType, w);
                    case "boss" -> type.contains("dragon") ? new class_1510(entityType, w) : new class_1528(entityType, w);
                    case "pet" -> new class_1321(entityType, w);
                    default -> new class_1309(entityType, w);
                };
                if (e instanceof class_1321 pet) pet.owner = p.method_5667();
                if (kind.equals("boss")) e.health = e.maxHealth = 200;
                if (words.size() > 1) e.customName = words.get(1);
                e.x = p.x + 2;
                e.y = p.y;
                e.z = p.z;
                w.entities.add(e);
                named.put(words.size() > 1 ? words.get(1) : type, e);
            }
            case "hit" -> {
                class_1309 e = entity(a[1]);
                mc.field_1765 = new class_3966(e);
                if (AttackEntityCallback.EVENT.invoker().interact(p, w, class_1268.field_5808, e, new class_3966(e)) == class_1269.field_5811) {
                    damage(e, a.length > 2 ? Float.parseFloat(a[2]) : 4, p);
                }
            }
            case "hurt" -> damage(p, Float.parseFloat(a[1]), a.length > 3 ? entity(a[3]) : null);
            case "hunger" -> p.method_7344().foodLevel = Integer.parseInt(a[1]);
            case "kill" -> damage(entity(a[1]), Float.MAX_VALUE, null);
            case "respawn" -> {
                p.health = p.maxHealth;
                p.attacker = null;
                p.x = p.z = 0;
                p.y = groundY = 64;
            }
            case "give" -> {
                class_1799 stack = new class_1799(item(a[1]), a.length > 2 ? Integer.parseInt(a[2]) : 1);
                if (a.length > 3) stack.damage = Integer.parseInt(a[3]);
                p.inventory.method_7394(stack);
            }
            case "hold" -> p.inventory.field_7545 = slotOf(p, a[1]);
            case "craft" -> {
                class_1799 stack = new class_1799(item(a[1]), a.length > 2 ? Integer.parseInt(a[2]) : 1);
                p.field_7498.method_7611(0).method_7667(p, stack);
                p.inventory.method_7394(stack);
            }
            case "place" -> {
                class_2338 pos = new class_2338((int) p.x + 1, (int) p.y, (int) p.z);
                class_1799 held = p.method_6047();
                // The callback's result is ignored, so the block is placed even when it returns
                // something other than pass, where Fabric cancels the use.
                UseBlockCallback.EVENT.invoker().interact(p, w, class_1268.field_5808, new class_3965(pos));
                if (held.item instanceof class_1747) {
                    w.blocks.put(pos, new class_2680(new class_2248(held.item.name)));
                    held.count--;
                    if (held.count == 0) p.inventory.field_7547.set(p.inventory.field_7545, class_1799.field_8037);
                }
            }
            case "mine" -> {
                class_2338 pos = new class_2338((int) p.x, (int) p.y - 1, (int) p.z);
                w.blocks.put(pos, new class_2680(new class_2248(displayName(a[1]))));
                mc.field_1765 = new class_3965(pos);
                // This result is ignored too, so the block breaks and drops even when the callback
                // cancels the attack.
                AttackBlockCallback.EVENT.invoker().interact(p, w, class_1268.field_5808, pos, class_2350.field_11036);
                w.blocks.remove(pos);
                // Ores drop what they hold.
                String drop = a[1].endsWith("_ore") ? a[1].replace("deepslate_", "").replace("_ore", "") : a[1];
                p.inventory.method_7394(new class_1799(item(drop), 1));
            }
            case "pos" -> {
                p.x = Double.parseDouble(a[1]);
                p.y = groundY = Double.parseDouble(a[2]);
                p.z = Double.parseDouble(a[3]);
            }
            case "fall" -> {
                groundY = p.y;
                p.y += Double.parseDouble(a[1]);
                fallFrom = p.y;
                p.onGround = false;
            }
            case "time" -> w.timeOfDay = Long.parseLong(a[1]);
            case "dim" -> w.dimension = a[1];
            case "weather" -> {
                w.raining = !a[1].equals("clear");
                w.thundering = a[1].equals("thunder");
            }
            case "sleep" -> p.sleeping = true;
            case "wake" -> p.sleeping = false;
            case "fish" -> {
                // The hook is out for two seconds; the catch flies in and lands in the bag half a second later.
                p.field_7513 = new class_1536(w);
                // The bite always comes after 40 ticks, where Minecraft waits a random time and
                // the player must reel in.
                later(40, () -> p.field_7513 = null);
                later(50, () -> p.inventory.method_7394(new class_1799(item(a[1]), 1)));
            }
            case "open" -> p.field_7512 = screenHandler(a, p);
            case "close" -> p.field_7512 = p.field_7498;
            case "press", "release" -> {
                class_304 key = KeyBindingHelper.KEYS.entrySet().stream().filter(k -> k.getKey().endsWith("." + a[1]))
                        .findFirst().orElseThrow().getValue();
                key.method_23481(a[0].equals("press"));
            }
            default -> System.out.println("[game] unknown action: " + a[0]);
        }
    }

    private class_1309 entity(String name) {
        class_1309 e = named.get(name);
        if (e == null) throw new IllegalArgumentException("no entity named " + name);
        return e;
    }

    private int slotOf(class_1657 p, String id) {
        for (int i = 0; i < p.inventory.field_7547.size(); i++) {
            if (p.inventory.field_7547.get(i).item == item(id)) return i;
        }
        throw new IllegalArgumentException("no " + id + " in the inventory");
    }

    /** Health loss; a player who dies gets the server's death message. */
    private void damage(class_1309 target, float amount, class_1309 by) {
        // Armour, effects and the short invulnerability after a hit are not modelled, so the full
        // amount comes off health. A player who dies with no attacker always gets the fall
        // message, even from hurt.
        if (amount <= 0 || target.health <= 0) return;
        if (by != null) target.attacker = by;
        target.health = Math.max(0, target.health - amount);
        if (target.health == 0 && target == mc.field_1724) {
            String who = target.method_5477().getString();
            run("msg " + (by != null ? who + " was slain by " + by.method_5477().getString() : who + " fell from a high place"));
        }
    }

    /** "open chest|shulker|brew id[:count]...", "open trade cost[+cost]>result...",
     *  "open enchant item enchantment[:level]...", "open anvil result". */
    private class_1703 screenHandler(String[] a, class_1657 p) {
        List<String> args = Arrays.asList(a).subList(2, a.length);
        class_1277 inv = new class_1277(27);
        switch (a[1]) {
            case "chest", "shulker", "brew" -> {
                for (int i = 0; i < args.size(); i++) inv.method_5447(i, stack(args.get(i)));
                return a[1].equals("chest") ? new class_1707(inv, 27, p.inventory)
                        : a[1].equals("shulker") ? new class_1733(inv, 27, p.inventory) : new class_1708(inv, 5, p.inventory);
            }
            case "trade" -> {
                class_1916 offers = new class_1916();
                for (String offer : args) {
                    String[] costResult = offer.split(">");
                    String[] costs = costResult[0].split("\\+");
                    offers.add(new class_1914(stack(costs[0]), costs.length > 1 ? stack(costs[1]) : class_1799.field_8037,
                            stack(costResult[1])));
                }
                return new class_1728(offers);
            }
            case "enchant" -> {
                class_1799 target = stack(args.get(0));
                for (String e : args.subList(1, args.size())) {
                    String[] level = e.split(":");
                    target.enchantments.put(new class_1887(displayName(level[0])), level.length > 1 ? Integer.parseInt(level[1]) : 1);
                }
                inv.method_5447(0, target);
                return new class_1718(inv);
            }
            case "anvil" -> {
                inv.method_5447(2, stack(args.get(0)));
                return new class_1706(inv);
            }
            default -> throw new IllegalArgumentException("no screen " + a[1]);
        }
    }

    private static class_1799 stack(String idCount) {
        String[] parts = idCount.split(":");
        return new class_1799(item(parts[0]), parts.length > 1 ? Integer.parseInt(parts[1]) : 1);
    }

    // ===== Mod Menu's part: the mod's settings screen =====

    private void openSettings() {
        for (String className : modMenuEntrypoints) {
            try {
                ModMenuApi api = (ModMenuApi) create(className);
                // Mod Menu hands the factory its own screen as the parent, while null is passed
                // here.
                screen = (ClothConfigScreen) api.getModConfigScreenFactory().create(null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        System.out.println("[settings] " + screen.title.getString());
        screen.categories.forEach((category, entries) -> {
            System.out.println("[settings] " + category + ":");
            for (AbstractConfigListEntry<?> e : entries) {
                String options = e instanceof SelectionListEntry<?> s ? "  " + Arrays.toString(s.options) : "";
                System.out.println("[settings]   " + e.getFieldName().getString() + " = " + e.getText() + options);
            }
        });
    }

    /** "set <entry name> <value>": the entry whose name starts the text takes the rest. */
    private void setEntry(String nameAndValue) {
        for (List<AbstractConfigListEntry<?>> entries : screen.categories.values()) {
            for (AbstractConfigListEntry<?> e : entries) {
                String name = e.getFieldName().getString();
                if (!nameAndValue.startsWith(name + " ")) continue;
                String old = e.getText();
                e.setText(nameAndValue.substring(name.length() + 1));
                if (e.getError().isPresent()) {
                    System.out.println("[settings] refused: " + name + ": " + e.getError().get().getString());
                    // A selector only ever shows its options; a field keeps the bad text and blocks saving.
                    if (e instanceof SelectionListEntry<?>) e.setText(old);
                } else {
                    System.out.println("[settings] " + name + " = " + e.getText());
                }
                return;
            }
        }
        System.out.println("[settings] no entry: " + nameAndValue);
    }

    /** Reads actions from standard input; the game ticks while it waits for the next one. */
    public static void main(String[] args) throws InterruptedException {
        Game game = new Game();
        BlockingQueue<String> input = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) input.add(line);
            } catch (IOException ignored) {
            }
            input.add("quit");
        });
        reader.setDaemon(true);
        reader.start();
        while (true) {
            String line = input.poll(game.tickMillis, TimeUnit.MILLISECONDS);
            if (line == null) {
                game.tick();
            } else if (!game.run(line)) {
                break;
            }
        }
        System.exit(0);
    }
}
