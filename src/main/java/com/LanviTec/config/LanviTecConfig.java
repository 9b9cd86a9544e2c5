/*
 * Declares the server-side Forge configuration for the hivemind AI: one nested Server group of
 * typed entries, all built into a single ForgeConfigSpec. Static initialization runs in textual
 * order: the shared builder is created, the Server constructor defines every entry on it inside
 * one named section, and only then is SERVER_SPEC built from that same builder. Game code reads
 * live values through the public ConfigValue fields on SERVER. Ranged entries are checked by the
 * spec's validation when the config file is loaded, while plain define entries are checked only
 * for type.
 */
package com.LanviTec.config;

import net.minecraftforge.common.ForgeConfigSpec;

public class LanviTecConfig {

    /**
     * Shared by both following static fields; it must stay declared above them, because static
     * initializers run top to bottom and an uninitialized builder would make the Server
     * constructor fail with a null reference.
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();
    /**
     * Must be constructed before SERVER_SPEC is built; if these two lines were swapped, build
     * would run on an empty builder and none of the Server entries would belong to the registered
     * spec.
     */
    public static final Server SERVER = new Server(BUILDER);
    /**
     * Built from the builder that Server has already filled, so this spec contains exactly the
     * entries defined in the constructor, nested under one section.
     */
    public static final ForgeConfigSpec SERVER_SPEC = BUILDER.build();

    /**
     * Holds one final ConfigValue per setting, each assigned exactly once in the constructor. The
     * string passed to define or defineInRange is the key in the config file, so renaming it
     * orphans a saved setting and the new key starts at its default.
     */
    public static class Server {

        // === Master switch & safety ===
        public final ForgeConfigSpec.ConfigValue<Boolean> ai_enabled;
        /**
         * Defaults to true, so turning on ai_enabled alone does not cause network traffic; both
         * switches have to be changed to reach a live endpoint.
         */
        public final ForgeConfigSpec.ConfigValue<Boolean> ai_mock_mode;

        // === API connection ===
        public final ForgeConfigSpec.ConfigValue<String> ai_api_url;
        public final ForgeConfigSpec.ConfigValue<String> ai_api_key;
        public final ForgeConfigSpec.ConfigValue<String> ai_model;
        /**
         * Accepted range is 0.0 to 2.0 inclusive; a file value of 2.5, for example, fails
         * validation instead of being passed on.
         */
        public final ForgeConfigSpec.ConfigValue<Double> ai_temperature;
        public final ForgeConfigSpec.ConfigValue<Integer> ai_max_tokens;
        /**
         * Measured in seconds, not ticks like the interval settings below; the range is 5 to 120.
         */
        public final ForgeConfigSpec.ConfigValue<Integer> ai_request_timeout;

        // === Rate limiting & cost control ===
        public final ForgeConfigSpec.ConfigValue<Integer> ai_min_interval_ticks;
        /**
         * Must be at least 1, so the spec cannot express a zero budget; disabling calls entirely
         * is left to ai_enabled or mock mode.
         */
        public final ForgeConfigSpec.ConfigValue<Integer> ai_max_calls_per_hour;

        // === Gameplay ===
        public final ForgeConfigSpec.ConfigValue<Boolean> ai_narrative_messages;
        /**
         * Defined with a String default and no range, so any string passes validation; the listed
         * language codes are not enforced here and the reading code has to cope with other values.
         */
        public final ForgeConfigSpec.ConfigValue<String> ai_language;
        public final ForgeConfigSpec.ConfigValue<Boolean> ai_chat_enabled;
        /**
         * Unlike most tick intervals in this group, the lower bound is 0, which permits a cooldown
         * of nothing.
         */
        public final ForgeConfigSpec.ConfigValue<Integer> ai_chat_cooldown_ticks;
        public final ForgeConfigSpec.ConfigValue<Integer> ai_chat_history_size;
        /**
         * Bounded from 1000 up to 1000000 characters, so the dynamic context can never be
         * configured smaller than 1000 characters.
         */
        public final ForgeConfigSpec.ConfigValue<Integer> ai_context_max_chars;

        // === AI experience: memory, perception, theatrics ===
        public final ForgeConfigSpec.ConfigValue<Integer> ai_memory_count;
        /**
         * A count per player, in contrast with ai_memory_count, which is a count per hive; 0 is a
         * valid value for either.
         */
        public final ForgeConfigSpec.ConfigValue<Integer> ai_perception_count;
        public final ForgeConfigSpec.ConfigValue<Boolean> ai_announce_titles;
        public final ForgeConfigSpec.ConfigValue<Boolean> ai_announce_plan;
        public final ForgeConfigSpec.ConfigValue<Boolean> ai_reveal_enabled;
        /**
         * Default 12000 ticks is 600 seconds; the bounds 1200 and 1200000 are 1 minute and 1000
         * minutes.
         */
        public final ForgeConfigSpec.ConfigValue<Integer> ai_reveal_interval_ticks;
        public final ForgeConfigSpec.ConfigValue<Boolean> ai_watchlist_enabled;
        public final ForgeConfigSpec.ConfigValue<Boolean> ai_death_commentary;
        /**
         * Empty by default; define only checks the type, so any text, including multi-line text
         * stored in the file, is accepted as is.
         */
        public final ForgeConfigSpec.ConfigValue<String> ai_persona_custom;
        public final ForgeConfigSpec.ConfigValue<Boolean> ai_hunt_patrol;
        public final ForgeConfigSpec.ConfigValue<Boolean> ai_deploy_on_coordinates;
        /**
         * The floor is 200 ticks (10 seconds) rather than 0, so coordinate-triggered deployments
         * always have some cooldown.
         */
        public final ForgeConfigSpec.ConfigValue<Integer> ai_deploy_cooldown_ticks;
        public final ForgeConfigSpec.ConfigValue<Boolean> ai_remote_hunt;
        /**
         * Like ai_language, a free-form string; relaxed, normal and nightmare are not validated by
         * the spec, so a misspelled value loads without error.
         */
        public final ForgeConfigSpec.ConfigValue<String> ai_difficulty;
        public final ForgeConfigSpec.ConfigValue<Boolean> ai_terror_mode;
        public final ForgeConfigSpec.ConfigValue<Boolean> ai_favorability_enabled;
        /**
         * Nothing ties the start to the peace threshold; with the defaults 60 and 70 a new player
         * begins 10 points below peace, but setting the start to 70 or more would make every new
         * player peaceful from the outset.
         */
        public final ForgeConfigSpec.ConfigValue<Integer> ai_favorability_start;
        /**
         * Because the comparison is "at or above", a threshold of 0 marks every player as
         * peaceful, and 100 requires the maximum score.
         */
        public final ForgeConfigSpec.ConfigValue<Integer> ai_favorability_peace_threshold;
        /**
         * Limited to 1 through 50, so a single evaluation can move a score by at most half of the
         * 0 to 100 scale.
         */
        public final ForgeConfigSpec.ConfigValue<Integer> ai_favorability_max_change;
        public final ForgeConfigSpec.ConfigValue<Integer> ai_hunt_wave_base;
        /**
         * Still defined and range-checked from 0 to 100 so that existing config files keep a valid
         * entry.
         */
        public final ForgeConfigSpec.ConfigValue<Integer> ai_hunt_biomass_threshold;
        /**
         * All chance settings in this group are probabilities constrained to the range 0.0 to 1.0,
         * where 1.0 means every time.
         */
        public final ForgeConfigSpec.ConfigValue<Double> ai_hunt_taunt_chance;
        public final ForgeConfigSpec.ConfigValue<Double> ai_hunt_frenzy_chance;
        public final ForgeConfigSpec.ConfigValue<Boolean> ai_proactive_chat_enabled;
        public final ForgeConfigSpec.ConfigValue<Integer> ai_proactive_chat_interval_ticks;
        public final ForgeConfigSpec.ConfigValue<Double> ai_hunt_vigil_chance;
        public final ForgeConfigSpec.ConfigValue<Boolean> ai_hunt_warning_titles;
        public final ForgeConfigSpec.ConfigValue<Boolean> ai_direct_hunt_enabled;
        /**
         * The floor of 20 ticks is one second; the default 200 is ten seconds.
         */
        public final ForgeConfigSpec.ConfigValue<Integer> ai_direct_hunt_interval_ticks;
        /**
         * Must be between 1 and 10, so whenever direct hunting fires it spawns at least one wave.
         */
        public final ForgeConfigSpec.ConfigValue<Integer> ai_direct_hunt_waves;

        public Server(ForgeConfigSpec.Builder builder) {
            // Opens the section that every entry below is nested under in the file; it is paired
            // with the pop at the end, and entries defined after that pop would land outside this
            // section.
            builder.push("DeepSeek AI Integration");

            // Passing a Boolean default makes the spec accept only boolean values for this key.
            ai_enabled = builder
                    .comment("Default false. Master switch for the DeepSeek-powered hivemind brain. When off, hiveminds use the legacy neural-net decision system.")
                    .define("AI Enabled", false);

            ai_mock_mode = builder
                    .comment("Default true. When true no HTTP call is made: canned directives are used so the whole pipeline can be tested without an API key.")
                    .define("AI Mock Mode", true);

            ai_api_url = builder
                    .comment("Default https://api.deepseek.com/chat/completions")
                    .define("AI API Url", "https://api.deepseek.com/chat/completions");

            ai_api_key = builder
                    .comment("Your DeepSeek API key. Stored server-side only, never sent to clients.")
                    .define("AI API Key", "sk-your-key-here");

            ai_model = builder
                    .comment("Default deepseek-chat")
                    .define("AI Model", "deepseek-chat");

            ai_temperature = builder
                    .comment("Default 0.7")
                    .defineInRange("AI Temperature", 0.7, 0.0, 2.0);

            // Integer range from 64 to 8192; the default 512 lies well inside it.
            ai_max_tokens = builder
                    .comment("Default 512")
                    .defineInRange("AI Max Tokens", 512, 64, 8192);

            ai_request_timeout = builder
                    .comment("Default 30 seconds")
                    .defineInRange("AI Request Timeout (seconds)", 30, 5, 120);

            // The last argument is the inclusive maximum; underscores in numeric literals such as
            // 120_000 are only Java digit separators.
            ai_min_interval_ticks = builder
                    .comment("Default 3600 ticks (3 minutes). Minimum delay between two AI decisions for the same hivemind.")
                    .defineInRange("AI Min Interval (ticks)", 3600, 200, 120_000);

            ai_max_calls_per_hour = builder
                    .comment("Default 60. Global budget guard against runaway billing.")
                    .defineInRange("AI Max Calls Per Hour", 60, 1, 10_000);

            ai_narrative_messages = builder
                    .comment("Default true. Show hivemind 'voice' messages to nearby players (mock or AI generated).")
                    .define("AI Narrative Messages", true);

            ai_language = builder
                    .comment("Default zh_cn. Language of AI-generated hive messages. Options: zh_cn, en_us, ru_ru, uk_ua, ko_kr, it_it, es_mx.")
                    .define("AI Language", "zh_cn");

            ai_chat_enabled = builder
                    .comment("Default true. Hiveminds hear player chat and may respond / act / remember.")
                    .define("AI Chat Perception", true);

            ai_chat_cooldown_ticks = builder
                    .comment("Default 400 ticks (20 seconds). Minimum delay between chat responses for the same hivemind. Set to 0 for no cooldown.")
                    .defineInRange("AI Chat Cooldown (ticks)", 400, 0, 120_000);

            ai_chat_history_size = builder
                    .comment("Default 20. How many recent chat turns (player messages and hive replies) are kept as multi-turn context. Set to 0 to disable chat history.")
                    .defineInRange("AI Chat History Size", 20, 0, 2000);

            // A value outside these bounds fails validation rather than being truncated.
            ai_context_max_chars = builder
                    .comment("Default 8000. Maximum characters of dynamic context (memories + observations + chat history) sent to the AI. Max 1000000 (~1MB).")
                    .defineInRange("AI Context Max Chars", 8000, 1000, 1_000_000);

            ai_memory_count = builder
                    .comment("Default 20. How many long-term memories per hive are kept and sent to the AI. Set to 0 to disable memories.")
                    .defineInRange("AI Memory Count", 20, 0, 1000);

            ai_perception_count = builder
                    .comment("Default 12. How many recent observed player actions per player are kept and sent to the AI. Set to 0 to disable observations.")
                    .defineInRange("AI Perception Count", 12, 0, 1000);

            ai_announce_titles = builder
                    .comment("Default true. Major hive events (plans, hunt lists) slam a full-screen title.")
                    .define("AI Announce Titles", true);

            ai_announce_plan = builder
                    .comment("Default true. The hive announces its plan in chat/title, then executes it ~10 seconds later.")
                    .define("AI Announce Plans", true);

            ai_reveal_enabled = builder
                    .comment("Default true. Periodically the hive points out something it saw the player do (it is watching you).")
                    .define("AI Reveal Enabled", true);

            ai_reveal_interval_ticks = builder
                    .comment("Default 12000 ticks (10 minutes). How often the hive reveals an observation.")
                    .defineInRange("AI Reveal Interval (ticks)", 12_000, 1200, 1_200_000);

            ai_watchlist_enabled = builder
                    .comment("Default true. The hive publishes a hunt list and focuses fire on the top threat.")
                    .define("AI Watchlist Enabled", true);

            ai_death_commentary = builder
                    .comment("Default true. When the player dies, the hive judges them on screen using the real cause of death.")
                    .define("AI Death Commentary", true);

            ai_persona_custom = builder
                    .comment("Default empty = built-in sarcastic observer persona, written in Chinese. Paste your own persona text here to override it; it is injected verbatim into every AI prompt.")
                    .define("AI Persona Custom", "");

            ai_hunt_patrol = builder
                    .comment("Default true. When a player is inside the hive's territory, it sends pursuers after them on a fixed timer - early-game hunting pressure without waiting for an AI decision.")
                    .define("AI Hunt Patrol", true);

            ai_deploy_on_coordinates = builder
                    .comment("Default true. If the player leaks coordinates in chat (e.g. \"100 64 -200\"), the hive ALWAYS deploys pursuers there (cooldown-gated), independent of AI discretion.")
                    .define("AI Deploy On Coordinates", true);

            // The same 200 to 120000 range is used by the proactive chat interval below.
            ai_deploy_cooldown_ticks = builder
                    .comment("Default 600 ticks (30 seconds). Minimum delay between coordinate-leak deployments for the same hivemind.")
                    .defineInRange("AI Deploy Cooldown (ticks)", 600, 200, 120_000);

            ai_remote_hunt = builder
                    .comment("Default true. While the hive is alive, EVERY player is pursued: a pursuer is air-dropped near them every patrol cycle, anywhere in the world. No discovery requirement - nobody is safe.")
                    .define("AI Remote Hunt", true);

            ai_difficulty = builder
                    .comment("Default normal. Hive difficulty: relaxed (slow hunting, only marked players), normal (default pace, everyone hunted), nightmare (fast hunting every 30s, double pursuers).")
                    .define("AI Difficulty", "normal");

            ai_terror_mode = builder
                    .comment("Default false. TERROR MODE (no AI): all spore creatures spawn with x100 max health at full HP; an organoid spawns near every player every 30 seconds; the hive permanently targets every player.")
                    .define("AI Terror Mode", false);

            ai_favorability_enabled = builder
                    .comment("Default true. The hivemind evaluates chat and changes its favorability toward each player.")
                    .define("AI Favorability Enabled", true);

            ai_favorability_start = builder
                    .comment("Default 60. Starting favorability for every new player (0-100).")
                    .defineInRange("AI Favorability Start", 60, 0, 100);

            ai_favorability_peace_threshold = builder
                    .comment("Default 70. When favorability is at or above this value, fungal creatures will not actively target the player.")
                    .defineInRange("AI Favorability Peace Threshold", 70, 0, 100);

            ai_favorability_max_change = builder
                    .comment("Default 20. Maximum favorability change per AI chat evaluation (1-50).")
                    .defineInRange("AI Favorability Max Change", 20, 1, 50);

            // Zero is allowed here, so the configured base can add no waves of its own.
            ai_hunt_wave_base = builder
                    .comment("Default 5. Base number of pursuer waves per hunt patrol. Nightmare adds +1. Low favorability adds more.")
                    .defineInRange("AI Hunt Wave Base", 5, 0, 10);

            ai_hunt_biomass_threshold = builder
                    .comment("Default 0. Biomass is no longer required for hunting; this value is kept for compatibility.")
                    .defineInRange("AI Hunt Biomass Threshold", 0, 0, 100);

            ai_hunt_taunt_chance = builder
                    .comment("Default 1.0. Chance each remote hunt drop also sends a taunt message (0.0-1.0).")
                    .defineInRange("AI Hunt Taunt Chance", 1.0, 0.0, 1.0);

            ai_hunt_frenzy_chance = builder
                    .comment("Default 0.6. Chance a low-favorability player gets a madness effect during a hunt patrol (0.0-1.0).")
                    .defineInRange("AI Hunt Frenzy Chance", 0.6, 0.0, 1.0);

            ai_proactive_chat_enabled = builder
                    .comment("Default true. The hive proactively speaks to nearby players on an interval, even without a chat message.")
                    .define("AI Proactive Chat Enabled", true);

            ai_proactive_chat_interval_ticks = builder
                    .comment("Default 600 ticks (30 seconds). How often the hive may proactively speak to a nearby player.")
                    .defineInRange("AI Proactive Chat Interval (ticks)", 600, 200, 120_000);

            // This is a separate roll from the taunt and frenzy chances, so one patrol may trigger
            // several or none of them.
            ai_hunt_vigil_chance = builder
                    .comment("Default 0.6. Chance each hunt patrol also sends a powerful Vigil raider after the player (0.0-1.0).")
                    .defineInRange("AI Hunt Vigil Chance", 0.6, 0.0, 1.0);

            ai_hunt_warning_titles = builder
                    .comment("Default true. Show dramatic full-screen warnings when the hive starts hunting a player.")
                    .define("AI Hunt Warning Titles", true);

            ai_direct_hunt_enabled = builder
                    .comment("Default true. The hive directly spawns pursuers near every hunted player on a short interval, same dimension only.")
                    .define("AI Direct Hunt Enabled", true);

            ai_direct_hunt_interval_ticks = builder
                    .comment("Default 200 ticks (10 seconds). How often the hive directly spawns pursuers near a hunted player.")
                    .defineInRange("AI Direct Hunt Interval (ticks)", 200, 20, 120_000);

            ai_direct_hunt_waves = builder
                    .comment("Default 4. Number of direct pursuer waves spawned near the player each time.")
                    .defineInRange("AI Direct Hunt Waves", 4, 1, 10);

            // Closes the section opened at the start of the constructor; each push needs a
            // matching pop before the spec is built.
            builder.pop();
        }
    }
}
