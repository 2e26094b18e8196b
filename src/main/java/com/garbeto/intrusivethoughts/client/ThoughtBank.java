/*
 * Stores fixed sets of short lines grouped by game event and returns one line from a set, chosen
 * uniformly at random from a single shared Random. Lookups that take an argument paste the
 * caller's text into each {x} of the chosen line. say() shows a finished line in the player's chat
 * and then passes the same text to Voice.speak. Callers pick a line through a lookup and pass the
 * result to say(). The Random is the only state shared between calls.
 */
package com.garbeto.intrusivethoughts.client;

import java.util.Random;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_5250;

/**
 * Canned thought lines, picked at random. Templates containing {x} get it replaced
 * with the name or text passed in.
 */
@Environment(EnvType.CLIENT)
public final class ThoughtBank {
	/**
	 * All members are static, so a private constructor keeps the class from being instantiated.
	 */
	private ThoughtBank() {}

	/**
	 * Every lookup draws from this one generator, so all calls advance the same sequence. There is
	 * no seeding, so the picks differ from run to run.
	 */
	private static final Random RANDOM = new Random();

	/**
	 * Returns an element directly, so callers get the stored string as is.
	 */
	private static String pick(String[] bank) {
		// nextInt(bound) yields 0 to length-1 with equal odds, so IDLE's 20 entries each come up
		// about one time in 20. An empty array would make nextInt throw IllegalArgumentException,
		// but every array below has at least three entries.
		return bank[RANDOM.nextInt(bank.length)];
	}

	/**
	 * Template variant used by every lookup that takes an argument.
	 */
	private static String pick(String[] bank, String x) {
		// String.replace swaps every literal occurrence rather than just the first. For example,
		// the first KILL line with "zombie" becomes "the zombie is gone. we don't talk about the
		// zombie. there was no zombie." A line without {x} comes back unchanged. A null x makes
		// replace throw NullPointerException, even when the chosen line has no {x}.
		return pick(bank).replace("{x}", x);
	}

	// ===== presence =====
	private static final String[] IDLE = {
			"what if the grass is just the world's hair and we keep stepping on it. anyway",
			"i could eat 40 baked potatoes. i won't. but i could.",
			"do creepers know they're green. do they CARE",
			"ok so the plan is. there is no plan. we vibe.",
			"i keep thinking about that one chicken. you know the one.",
			"honestly? kinda slay just for waking up and doing this again",
			"brb having a perfectly normal one ha ha ha",
			"the cows have been staring. they know what we did.",
			"hot take: dirt is underrated. wait no. it's correctly rated.",
			"every block i mine is a tiny crime against the earth and i love it",
			"what was i doing. right. yes. no idea.",
			"i think the sun is following me specifically and i don't love it",
			"imagine being a bed. you just chill, you absorb the nightmares. king.",
			"five more minutes then we go home. (we are home. there is no home.)",
			"the sheep are too fluffy it's making me emotional",
			"i would die for a single torch right now and i have nine",
			"the lava is not your friend. the lava is never your damn friend.",
			"we're gonna build something incredible today. or dig a hole. probably the hole.",
			"i named a pig once. i think about him daily. rest easy gerald.",
			"my inventory is a mess and so am i. we match."
	};

	// ===== combat =====
	private static final String[] KILL = {
			"the {x} is gone. we don't talk about the {x}. there was no {x}.",
			"another {x} bites the dust and honestly? slay.",
			"rip {x} you were kinda mid tbh",
			"did the {x} have a family. doesn't matter now i guess",
			"goodbye {x}, you're just xp to me now",
			"one less {x} in this cruel world. you're welcome everybody.",
			"absolutely demolished that {x}. main character behavior.",
			"the {x} chose violence. i chose violence harder.",
			"and THAT'S what the {x} gets for existing near me"
	};

	/**
	 * Same shape as KILL, but reached only through killRevenge. Whether a kill counts as revenge
	 * is decided by whoever calls it, not here.
	 */
	private static final String[] KILL_REVENGE = {
			"that's what you fucking get for hitting me, {x}",
			"revenge on the {x}. justice is served. by me. personally.",
			"yeah keep crying {x}, should've left me alone",
			"the {x} hit first. i hit last. that's just how this works",
			"deleted that {x} for the audacity. we love to see it.",
			"don't start shit you can't finish, {x}",
			"you really thought you could clap ME, {x}? adorable."
	};

	/**
	 * Every entry contains {x}, so the attacker's name always appears in the result.
	 */
	private static final String[] ATTACKED = {
			"ow what the hell, a {x} just hit me",
			"did that {x} just—oh it's ON now",
			"hey! rude. the {x} started it, everyone saw that",
			"ow ow ow stupid {x}",
			"a {x} is hitting me and i'm taking it VERY personally",
			"oh so the {x} wants to throw hands. bet.",
			"excuse me {x}?? we were having a NICE day"
	};

	/**
	 * The item text is inserted verbatim, so the caller controls wording such as articles or
	 * counts.
	 */
	private static final String[] CRAFT = {
			"ooh, {x}. craftsmanship. i'm basically a blacksmith now.",
			"made {x}. did i need it? no. do i have it? yes.",
			"{x} acquired, the grind is so real",
			"look at me crafting {x} like i know what i'm doing",
			"fresh {x} straight off the bench, chef's kiss",
			"{x}. another masterpiece nobody will ever appreciate.",
			"crafted {x} and felt a little spark of joy, weird"
	};

	/**
	 * Templates read "first {x}" and "a {x}", so a singular name reads best. No pluralizing or
	 * article handling happens here.
	 */
	private static final String[] MILESTONE = {
			"first {x}!! we are SO back",
			"FINALLY a {x}, took us long enough honestly",
			"ok ok ok {x}. don't panic. we got a {x}. play it cool.",
			"look at us getting {x} like an actual real player",
			"{x} acquired. journal entry: today was a good day.",
			"holy shit a {x}. been waiting forever for this."
	};

	/**
	 * None of these contain {x}, and death() takes no argument.
	 */
	private static final String[] DEATH = {
			"well. that happened.",
			"we have perished. as a little treat.",
			"i saw the light. it was just the respawn button.",
			"death is just lag for the soul honestly",
			"ok who scheduled that. i did NOT approve of that.",
			"and so the legend ends. again. for like the ninth time today.",
			"that's it. i'm filing a complaint with the universe.",
			"oh for fuck's sake. all my stuff is over there now.",
			"respawn screen my old friend, pull up a chair",
			"we did NOT have to go out like that. but here we are.",
			"anyway. that's enough being alive for one afternoon."
	};

	private static final String[] HURT = {
			"ow ow ow ok we're fine we're FINE",
			"two hearts and a dream over here",
			"is this what mortality feels like. i hate it. zero stars.",
			"EAT SOMETHING you absolute disaster, anything",
			"running away is a valid strategy and my only strategy",
			"the red vignette is back, she never brings good news",
			"i would simply prefer not to die right now thanks",
			"why is everything hitting me. is it me. am i the problem (yes)"
	};

	// ===== life events =====
	private static final String[] JOIN = {
			"oh good. we're back. cool cool cool cool.",
			"loaded in and immediately regret everything",
			"new world, who dis",
			"ah yes, blocks. my favorite. let's go ruin them.",
			"hello world, i have already made a poor decision",
			"and we're live. nobody panic. i'm panicking."
	};

	private static final String[] NIGHT = {
			"it's dark now and the dark has OPINIONS about us",
			"night time = consequences o'clock",
			"everything that wants me dead just clocked in for their shift",
			"i'm not scared of the dark, the dark is scared of me (lie)",
			"should've built a wall. should've built MANY walls."
	};

	/**
	 * The second template already wraps {x} in double quotes. A message that carries its own
	 * quotes will show doubled quotes.
	 */
	private static final String[] CHAT_DEATH = {
			"saw that in chat. {x}. brutal. anyway.",
			"\"{x}\" couldn't be us. (it'll be us in 30 seconds.)",
			"f in the chat for that one: {x}",
			"{x}. this world is NOT safe today huh."
	};

	/**
	 * advancement() takes no argument, so no detail of the advancement reaches the text.
	 */
	private static final String[] ADVANCEMENT = {
			"WE got an advancement. we're basically a professional now.",
			"advancement GET. scrapbook moment.",
			"ooh, advancement. we earned that. mostly you. but WE.",
			"another advancement for our collection. unstoppable."
	};

	// ===== self-talk =====
	private static final String[] CHAT_SELF = {
			"why did i even type that. '{x}'. cringe but ok.",
			"'{x}' yeah i said it, i stand by it, mostly",
			"talking to myself in chat again like a total maniac",
			"nobody asked but i typed '{x}' anyway",
			"did i really just say '{x}' out loud. yikes."
	};

	// ===== social =====
	private static final String[] RENAMED = {
			"{x}. yeah ok. honestly i can work with that.",
			"did you just name me {x}. wow. thanks i guess.",
			"{x} it is then. rude but fair.",
			"you named the voice in your head {x}. seek help. anyway, hi.",
			"fine, {x}. but i'm still louder than your common sense."
	};

	// ===== talk mode =====
	private static final String[] TALK = {
			"oh NOW you wanna talk to me. classic.",
			"i'm a voice in your head, not a help desk. but hi.",
			"yeah yeah, i heard you. thinking about it.",
			"you're literally asking yourself. but sure, go on.",
			"we can talk but i'm keeping my opinions. all of them."
	};

	// ===== spontaneous reactions =====
	private static final String[] DIMENSION = {
			"{x}. great. love it here. (lie)",
			"and now we're in {x}. bold choice.",
			"{x} again. what could possibly go wrong.",
			"welcome to {x}, population: things that want us dead",
			"ah, {x}. the vibes here are atrocious. let's go."
	};

	/**
	 * Only the first line uses {x}, so dream(x) shows its argument in about one pick out of four.
	 * The other three lines ignore it.
	 */
	private static final String[] DREAM = {
			"dreaming about that {x} thing again. brains are weird.",
			"in this dream the cows were taxing me. anyway. zzz.",
			"dreamt we were rich in diamonds. then the alarm (sun) went off.",
			"weird dream. you were there. the creeper was there. everyone was there."
	};

	/**
	 * Every line uses {x}, so advice text always appears.
	 */
	private static final String[] ADVICE = {
			"unsolicited advice time: {x}. you're welcome.",
			"hey. hey. {x}. i'm just saying.",
			"not to backseat but {x}. ok i'm done. (i'm not done.)",
			"PSA from management: {x}."
	};

	/**
	 * No placeholder, so mindGame() takes no input.
	 */
	private static final String[] MINDGAME = {
			"there's a creeper right behind you. ...lol no there isn't. made you look.",
			"did you hear that? ...me neither. or DID we.",
			"your bed is gone. kidding. probably. when did you last check though.",
			"something just moved in the corner. anyway moving on."
	};

	// ===== triggers =====
	private static final String[] PET_TAME = {
			"NEW FRIEND. {x} is family now and i would die for them.",
			"we have a {x} now. instant favorite living thing.",
			"{x} acquired. protect at all costs."
	};

	/**
	 * Every line names the pet through {x}.
	 */
	private static final String[] PET_DEATH = {
			"{x}... no. NO. who did this.",
			"we lost {x}. i'm not okay. you're not okay. nothing is okay.",
			"rest easy {x}. you deserved infinite treats.",
			"{x} is gone and honestly the vibes will never recover."
	};

	/**
	 * The third line is upper case, but {x} is inserted as given, so "IT'S {x} TIME" with "wither"
	 * gives "IT'S wither TIME".
	 */
	private static final String[] BOSS_START = {
			"oh. OH. that's a {x}. that's a whole {x}. we're doing this??",
			"{x} fight. okay. deep breaths. we either win or respawn.",
			"IT'S {x} TIME. i am not emotionally prepared."
	};

	/**
	 * Same casing rule as BOSS_START: the first line stays upper case around a name that is not
	 * upper-cased.
	 */
	private static final String[] BOSS_WIN = {
			"WE KILLED THE {x}?? US?? incredible. legendary. unmatched.",
			"the {x} is DOWN. someone write this in the history books.",
			"{x} defeated. i take full credit obviously."
	};

	/**
	 * {x} is meant to hold a description of the contents. Its format is whatever the caller of
	 * chest() builds.
	 */
	private static final String[] CHEST = {
			"chest contents: {x}. i've seen better. i've also seen worse.",
			"ooh free real estate: {x}",
			"{x}?? in THIS chest?? jackpot. kind of.",
			"the chest has {x}. grab it grab it grab it.",
			"we opened it and it's {x}. underwhelming. take it anyway."
	};

	/**
	 * Each line reads as "died to {x}", so recap(x) expects a cause of death.
	 */
	private static final String[] RECAP = {
			"so recap: we died. to {x}. again. masterful gameplay honestly.",
			"post-death analysis: {x} happened and we were simply not good enough.",
			"cause of death: {x}. contributing factor: us."
	};

	/**
	 * No placeholder, so therapy() takes no argument.
	 */
	private static final String[] THERAPY = {
			"our relationship status: complicated. you die, i cope, we continue.",
			"therapy notes: too many deaths, one nemesis, several poor decisions. love it here.",
			"honestly? you're a mess. but you're MY mess."
	};

	/**
	 * Every entry uses {x}, filled with the caller's trade text.
	 */
	private static final String[] TRADE = {
			"{x}. these prices are a crime and the villager knows it.",
			"hmm. {x}. we're getting scammed but politely.",
			"{x}?? this guy hrmms at us AND robs us.",
			"the deals today: {x}. take it or leave it i guess."
	};

	/**
	 * Every entry uses {x}, filled by enchant(x).
	 */
	private static final String[] ENCHANT = {
			"{x}. we are basically a wizard now.",
			"ooh shiny. {x}. the purple glint does things to me.",
			"{x} acquired. magic is real and it's ours.",
			"enchanted: {x}. money well gambled."
	};

	/**
	 * Three lines, all using {x}.
	 */
	private static final String[] ANVIL = {
			"anvil time. {x} coming right up.",
			"smithing {x} like we know what we're doing.",
			"{x}. the anvil took our levels and our dignity."
	};

	// ===== commentary =====
	private static final String[] BREW = {
			"{x}. chemistry class but the teacher is a fish bottle.",
			"brewing {x}. this is either genius or poison.",
			"potion progress: {x}. walter white could never."
	};

	private static final String[] FALLING = {
			"AAAAAAAAAAAA",
			"NO NO NO NO NO NO",
			"GROUND GROUND GROUND GROUND",
			"WHY DO WE KEEP DOING THIS AAAAA",
			"oh no. oh NO. AAAAAA",
			"WATER WATER PLEASE BE WATER"
	};

	/**
	 * Every entry uses {x}, filled with the caught item's text.
	 */
	private static final String[] FISHING = {
			"we caught {x}. the sea provides. sort of.",
			"{x}, fresh out the water. gourmet.",
			"a wild {x}. the fishing rod stays undefeated.",
			"{x}?? out of a LAKE?? ok sure."
	};

	/**
	 * Returned by building() with no substitution.
	 */
	private static final String[] BUILDING = {
			"we're building something. it's either genius or a war crime.",
			"big construction energy today. the architect awakens.",
			"placing blocks like we have a permit. love it.",
			"this build better be worth the inventory chaos."
	};

	/**
	 * Returned by circles() with no substitution.
	 */
	private static final String[] CIRCLES = {
			"we're running in circles. are we bored or having an episode.",
			"lap number forty. the zoomies have us.",
			"ok. the circles. what is the PLAN here exactly.",
			"either we're bored or the walls are closing in. maybe both."
	};

	/**
	 * Every entry begins with or embeds {x}, so the repeated action is always named.
	 */
	private static final String[] REPETITIVE = {
			"{x}. still. my sanity is leaking out my ears.",
			"{x}. again. groundbreaking stuff, truly.",
			"if we do {x} one more time i'm unionizing.",
			"{x} forever apparently. this is my life now."
	};

	/**
	 * No placeholder, so request() takes no argument.
	 */
	private static final String[] REQUEST = {
			"hey. hey. can we get a dog. please.",
			"small request: punch that sheep. for me.",
			"can we go poke around somewhere NEW. i'm begging.",
			"feed us. or adopt something. do SOMETHING fun.",
			"idea: torches. everywhere. trust me on this one."
	};

	// ===== public lookups (pick a line, fill the template) =====

	public static String idle() { return pick(IDLE); }
	/**
	 * Each one-argument lookup forwards to pick(bank, x), so all of them share the null rule and
	 * the replace-every-occurrence rule. The no-argument lookups never run replace.
	 */
	public static String kill(String mobName) { return pick(KILL, mobName); }
	public static String killRevenge(String mobName) { return pick(KILL_REVENGE, mobName); }
	public static String attacked(String mobName) { return pick(ATTACKED, mobName); }
	public static String craft(String itemName) { return pick(CRAFT, itemName); }
	public static String milestone(String itemName) { return pick(MILESTONE, itemName); }
	public static String death() { return pick(DEATH); }
	public static String hurt() { return pick(HURT); }
	public static String join() { return pick(JOIN); }
	public static String night() { return pick(NIGHT); }
	public static String chatDeath(String message) { return pick(CHAT_DEATH, message); }
	public static String advancement() { return pick(ADVANCEMENT); }
	public static String chatSelf(String message) { return pick(CHAT_SELF, message); }
	public static String renamed(String newName) { return pick(RENAMED, newName); }
	public static String talk() { return pick(TALK); }
	public static String dimension(String where) { return pick(DIMENSION, where); }
	/**
	 * Accepts an argument even though most DREAM lines leave it unused (see DREAM).
	 */
	public static String dream(String x) { return pick(DREAM, x); }
	public static String advice(String x) { return pick(ADVICE, x); }
	public static String mindGame() { return pick(MINDGAME); }
	public static String petTame(String x) { return pick(PET_TAME, x); }
	public static String petDeath(String x) { return pick(PET_DEATH, x); }
	public static String bossStart(String x) { return pick(BOSS_START, x); }
	public static String bossWin(String x) { return pick(BOSS_WIN, x); }
	public static String chest(String x) { return pick(CHEST, x); }
	public static String trade(String x) { return pick(TRADE, x); }
	public static String enchant(String x) { return pick(ENCHANT, x); }
	public static String anvil(String x) { return pick(ANVIL, x); }
	public static String brew(String x) { return pick(BREW, x); }
	public static String falling() { return pick(FALLING); }
	public static String fishing(String x) { return pick(FISHING, x); }
	/**
	 * recap sits with the template lookups, while therapy just below takes nothing.
	 */
	public static String recap(String x) { return pick(RECAP, x); }
	public static String therapy() { return pick(THERAPY); }
	public static String building() { return pick(BUILDING); }
	public static String circles() { return pick(CIRCLES); }
	public static String repetitive(String x) { return pick(REPETITIVE, x); }
	/**
	 * Last lookup. Every lookup returns a new string each call and shares only the Random.
	 */
	public static String request() { return pick(REQUEST); }

	/** Shows a thought in the local player's chat, and speaks it aloud (if TTS is on). */
	public static void say(String thought) {
		// The client object is looked up on every call rather than cached, so say() always uses
		// the current instance.
		class_310 client = class_310.method_1551();
		// When field_1724 is null, say() returns before building anything, so the line is neither
		// shown nor passed to Voice.
		if (client.field_1724 == null) {
			// Returning here also skips the voice-input muting that Voice.speak would apply.
			return;
		}
		// Builds a prefix component styled with one formatting value. The thought is appended as a
		// child styled with two other formatting values, so the thought text and the prefix can
		// look different.
		class_5250 message = class_2561.method_43470("\ud83e\udde0 ")
				.method_27692(class_124.field_1076)
				.method_10852(class_2561.method_43470(thought)
						.method_27695(new class_124[]{class_124.field_1080, class_124.field_1056}));
		// The message is shown before any speech starts, so the text appears even when speech is
		// off or fails.
		client.field_1724.method_43496(message);
		// Voice.speak returns at once if its config is missing, TTS is off, or the text is blank.
		// Otherwise it mutes voice input for 1500 ms plus 60 ms per character, so a 40-character
		// line gives 3900 ms. On the Groq path it returns after starting an async HTTP request. On
		// the Windows path it writes the line to a background PowerShell process under a lock.
		Voice.speak(thought);
	}
}
