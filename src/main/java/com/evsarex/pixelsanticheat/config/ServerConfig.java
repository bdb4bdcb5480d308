/*
 * Loads, checks and serves the anti-cheat server settings, which live in one JSON file in the
 * loader's config directory. init picks the path: a missing file is created from the built-in
 * defaults; a file that fails validateConfig is copied to a .bak sibling and then replaced by
 * defaults; a valid file is parsed by readConfig into the static fields. Those static fields are
 * the shared state behind the getters, and the four pattern getters compile the stored strings
 * into Pattern objects on every call. Only WhiteList and BlackList must be present in the file,
 * and every other key falls back to its default when absent.
 */
package com.evsarex.pixelsanticheat.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsarex.pixelsanticheat.PixelsAntiCheat;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;
import java.util.stream.Collectors;

import net.neoforged.fml.loading.FMLPaths;

/**
 * Holds only static state, and no method synchronizes access to it, so a reader sees whatever
 * init, readConfig or setDefaultValues last assigned.
 */
public class ServerConfig {
    /**
     * All fields stay null until init, readConfig or setDefaultValues assigns them.
     */
    private static List<String> whiteList;
    private static List<String> blackList;
    private static List<String> suspiciousModIds;
    private static List<String> allowedModIds;
    private static List<String> suspiciousFilePatterns;
    private static List<String> allowedFilePatterns;
    private static List<String> suspiciousResourcePackPatterns;
    private static List<String> allowedResourcePackPatterns;
    /**
     * As a plain boolean this starts false, but every loading path sets it to true unless the file
     * holds a false value.
     */
    private static boolean kickOnSuspiciousContent;

    /**
     * Resolved once, when the class is initialized, and every read, write, validation and backup
     * in this class works on this single path.
     */
    private static final Path CONFIG_PATH = FMLPaths.CONFIGDIR.get().resolve("pixelsanticheat.json");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    // Default values
    private static final List<String> DEFAULT_SUSPICIOUS_MOD_IDS = Arrays.asList(
            "wurst", "meteor", "xray", "hack", "cheat", "aristois", "impact",
            "inertia", "ares", "wolfram", "sigma", "liquidbounce", "baritone",
            "forgehax", "salhack"
    );

    /**
     * Some of these entries contain a string from the suspicious defaults as a substring, so a
     * substring check alone would flag them.
     */
    private static final List<String> DEFAULT_ALLOWED_MOD_IDS = Arrays.asList(
            "pixelsanticheat", "impactor", "compact", "impact-api"
    );

    /**
     * (?i) makes each pattern ignore case, the doubled backslash reaches the regex as an escaped
     * dot, and the .* on both sides absorbs any prefix or suffix; under a whole-string match,
     * "Foo-Hack-1.2.jar" matches the "hack" entry.
     */
    private static final List<String> DEFAULT_SUSPICIOUS_FILE_PATTERNS = Arrays.asList(
            "(?i).*wurst.*\\.jar", "(?i).*meteor.*\\.jar", "(?i).*xray.*\\.jar",
            "(?i).*hack.*\\.jar", "(?i).*cheat.*\\.jar", "(?i).*aristois.*\\.jar",
            "(?i).*impact.*\\.jar", "(?i).*inertia.*\\.jar", "(?i).*ares.*\\.jar",
            "(?i).*wolfram.*\\.jar", "(?i).*sigma.*\\.jar", "(?i).*liquidbounce.*\\.jar",
            "(?i).*baritone.*\\.jar", "(?i).*forgehax.*\\.jar", "(?i).*salhack.*\\.jar"
    );

    /**
     * These are built like the suspicious JAR patterns, with .* around a name and a required .jar
     * ending.
     */
    private static final List<String> DEFAULT_ALLOWED_FILE_PATTERNS = Arrays.asList(
            "(?i).*pixelsanticheat.*\\.jar",
            "(?i).*impactor.*\\.jar",
            "(?i).*compact.*\\.jar"
    );

    /**
     * Unlike the JAR patterns, these end in \\.zip, so under a whole-string match a name without
     * that extension never matches.
     */
    private static final List<String> DEFAULT_SUSPICIOUS_RESOURCEPACK_PATTERNS = Arrays.asList(
            "(?i).*xray.*\\.zip",
            "(?i).*fullbright.*\\.zip",
            "(?i).*cavefinder.*\\.zip",
            "(?i).*wireframe.*\\.zip",
            "(?i).*esp.*\\.zip",
            "(?i).*cheat.*\\.zip"
    );

    private static final List<String> DEFAULT_ALLOWED_RESOURCEPACK_PATTERNS = Arrays.asList(
            "(?i).*pixelsanticheat.*\\.zip"
    );

    /**
     * Call this before any getter, because the fields are only assigned on these paths. If
     * createConfig hits an IOException, the fields keep their previous values, which are null on a
     * first run.
     */
    public static void init() {
        PixelsAntiCheat.LOG.info("Initializing PixelsAntiCheat configuration...");
        if (!Files.exists(CONFIG_PATH)) {
            PixelsAntiCheat.LOG.info("Configuration file not found, creating default configuration...");
            createConfig();
        } else {
            // validateConfig reads and checks the whole file here, and readConfig checks it again
            // before parsing.
            if (!validateConfig()) {
                PixelsAntiCheat.LOG.warn("Invalid configuration file detected!");
                // The backup must come first, because createConfig deletes the file at CONFIG_PATH
                // before writing the defaults.
                backupConfig(CONFIG_PATH);
                PixelsAntiCheat.LOG.info("Creating new default configuration...");
                createConfig();
            } else {
                PixelsAntiCheat.LOG.info("Reading configuration from {}", CONFIG_PATH);
                readConfig();
                logConfigurationSummary();
            }
        }
    }

    /**
     * Only the readConfig branch of init calls this, and it calls size() on every list, so each
     * list must already have been assigned.
     */
    private static void logConfigurationSummary() {
        PixelsAntiCheat.LOG.info("=== PixelsAntiCheat Configuration Summary ===");
        PixelsAntiCheat.LOG.info("White List: {} entries", whiteList.size());
        PixelsAntiCheat.LOG.info("Black List: {} entries", blackList.size());
        PixelsAntiCheat.LOG.info("Suspicious Mod IDs: {} entries", suspiciousModIds.size());
        PixelsAntiCheat.LOG.info("Allowed Mod IDs: {} entries", allowedModIds.size());
        PixelsAntiCheat.LOG.info("Suspicious File Patterns: {} entries", suspiciousFilePatterns.size());
        PixelsAntiCheat.LOG.info("Allowed File Patterns: {} entries", allowedFilePatterns.size());
        PixelsAntiCheat.LOG.info("Suspicious Resource Pack Patterns: {} entries", suspiciousResourcePackPatterns.size());
        PixelsAntiCheat.LOG.info("Allowed Resource Pack Patterns: {} entries", allowedResourcePackPatterns.size());
        PixelsAntiCheat.LOG.info("Kick On Suspicious Content: {}", kickOnSuspiciousContent);
        PixelsAntiCheat.LOG.info("===========================================");
    }

    /**
     * Overwrites whatever is at CONFIG_PATH with a fresh file holding a description and a default
     * value for every key, then loads the same defaults into memory. An IOException is logged and
     * swallowed, so the caller cannot tell the write failed.
     */
    public static void createConfig() {
        try {
            // Files.createFile throws if the file already exists, which is why the delete must
            // come first.
            Files.deleteIfExists(CONFIG_PATH);
            Files.createFile(CONFIG_PATH);

            JsonConfig config = new JsonConfig();

            config.addComment("WhiteList", "List of mod IDs that are always allowed");
            config.addComment("BlackList", "List of mod IDs that are always blocked");
            config.addComment("SuspiciousModIds", "List of strings that, if found in a mod ID, mark it as suspicious");
            config.addComment("AllowedModIds", "List of mod IDs that are exempt from suspicious checks");
            config.addComment("SuspiciousFilePatterns", "Regex patterns for suspicious JAR files");
            config.addComment("AllowedFilePatterns", "Regex patterns for JAR files exempt from suspicious checks");
            config.addComment("SuspiciousResourcePackPatterns", "Regex patterns for suspicious resource packs");
            config.addComment("AllowedResourcePackPatterns", "Regex patterns for resource packs exempt from suspicious checks");
            config.addComment("KickOnSuspiciousContent", "Whether to kick players with suspicious content");

            // Both lists start empty; these are the only two keys validateConfig treats as
            // required.
            JsonArray whiteListArray = new JsonArray();
            JsonArray blackListArray = new JsonArray();
            config.addProperty("WhiteList", whiteListArray);
            config.addProperty("BlackList", blackListArray);

            JsonArray suspiciousModIdsArray = new JsonArray();
            for (String modId : DEFAULT_SUSPICIOUS_MOD_IDS) {
                suspiciousModIdsArray.add(modId);
            }
            config.addProperty("SuspiciousModIds", suspiciousModIdsArray);

            JsonArray allowedModIdsArray = new JsonArray();
            for (String modId : DEFAULT_ALLOWED_MOD_IDS) {
                allowedModIdsArray.add(modId);
            }
            config.addProperty("AllowedModIds", allowedModIdsArray);

            JsonArray suspiciousFilePatternsArray = new JsonArray();
            for (String pattern : DEFAULT_SUSPICIOUS_FILE_PATTERNS) {
                suspiciousFilePatternsArray.add(pattern);
            }
            config.addProperty("SuspiciousFilePatterns", suspiciousFilePatternsArray);

            JsonArray allowedFilePatternsArray = new JsonArray();
            for (String pattern : DEFAULT_ALLOWED_FILE_PATTERNS) {
                allowedFilePatternsArray.add(pattern);
            }
            config.addProperty("AllowedFilePatterns", allowedFilePatternsArray);

            JsonArray suspiciousResourcePackPatternsArray = new JsonArray();
            for (String pattern : DEFAULT_SUSPICIOUS_RESOURCEPACK_PATTERNS) {
                suspiciousResourcePackPatternsArray.add(pattern);
            }
            config.addProperty("SuspiciousResourcePackPatterns", suspiciousResourcePackPatternsArray);

            JsonArray allowedResourcePackPatternsArray = new JsonArray();
            for (String pattern : DEFAULT_ALLOWED_RESOURCEPACK_PATTERNS) {
                allowedResourcePackPatternsArray.add(pattern);
            }
            config.addProperty("AllowedResourcePackPatterns", allowedResourcePackPatternsArray);

            // True here matches the fallback in readConfig and in setDefaultValues.
            config.addProperty("KickOnSuspiciousContent", true);
            config.write(CONFIG_PATH);
            // Memory is filled from the same default constants rather than by reading back the
            // file just written, and this line is reached only if the write did not throw.
            setDefaultValues();
        } catch (IOException e) {
            PixelsAntiCheat.LOG.error("Failed to create config file: {}", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * If validation fails, this returns without logging and leaves every field unchanged. Each
     * optional key missing from the file gets a fresh ArrayList copy of its default, so the
     * returned lists are resizable and editing them never touches the fixed-size default
     * constants.
     */
    public static void readConfig() {
        if (validateConfig()) {
            try {
                JsonObject object = JsonConfig.read(CONFIG_PATH);
                // No fallback is needed for these two keys, because validateConfig already
                // returned false when either was missing.
                whiteList = parseStringArray(object.get("WhiteList"));
                blackList = parseStringArray(object.get("BlackList"));

                if (object.has("SuspiciousModIds")) {
                    suspiciousModIds = parseStringArray(object.get("SuspiciousModIds"));
                } else {
                    suspiciousModIds = new ArrayList<>(DEFAULT_SUSPICIOUS_MOD_IDS);
                }

                if (object.has("AllowedModIds")) {
                    allowedModIds = parseStringArray(object.get("AllowedModIds"));
                } else {
                    allowedModIds = new ArrayList<>(DEFAULT_ALLOWED_MOD_IDS);
                }

                if (object.has("SuspiciousFilePatterns")) {
                    suspiciousFilePatterns = parseStringArray(object.get("SuspiciousFilePatterns"));
                } else {
                    suspiciousFilePatterns = new ArrayList<>(DEFAULT_SUSPICIOUS_FILE_PATTERNS);
                }

                if (object.has("AllowedFilePatterns")) {
                    allowedFilePatterns = parseStringArray(object.get("AllowedFilePatterns"));
                } else {
                    allowedFilePatterns = new ArrayList<>(DEFAULT_ALLOWED_FILE_PATTERNS);
                }

                if (object.has("SuspiciousResourcePackPatterns")) {
                    suspiciousResourcePackPatterns = parseStringArray(object.get("SuspiciousResourcePackPatterns"));
                } else {
                    suspiciousResourcePackPatterns = new ArrayList<>(DEFAULT_SUSPICIOUS_RESOURCEPACK_PATTERNS);
                }

                if (object.has("AllowedResourcePackPatterns")) {
                    allowedResourcePackPatterns = parseStringArray(object.get("AllowedResourcePackPatterns"));
                } else {
                    allowedResourcePackPatterns = new ArrayList<>(DEFAULT_ALLOWED_RESOURCEPACK_PATTERNS);
                }

                if (object.has("KickOnSuspiciousContent")) {
                    // validateConfig never checks this key's type, so a value such as an array
                    // makes getAsBoolean throw. The catch below then logs it, and the fields
                    // assigned earlier in this block keep their new values.
                    kickOnSuspiciousContent = object.get("KickOnSuspiciousContent").getAsBoolean();
                } else {
                    kickOnSuspiciousContent = true;
                }
            } catch (Exception e) {
                PixelsAntiCheat.LOG.error("Failed to read config file: {}", e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * The backup name is the file name with .bak appended, for example pixelsanticheat.json
     * becomes pixelsanticheat.json.bak in the same directory. REPLACE_EXISTING means only the
     * latest backup is kept. A failed copy is only logged, so init still goes on to overwrite the
     * original.
     */
    public static void backupConfig(Path configPath) {
        try {
            Path backupPath = configPath.resolveSibling(configPath.getFileName() + ".bak");
            Files.copy(configPath, backupPath, StandardCopyOption.REPLACE_EXISTING);
            PixelsAntiCheat.LOG.info("Created backup of invalid config file at {}", backupPath);
        } catch (IOException e) {
            PixelsAntiCheat.LOG.error("Failed to create backup of config file", e);
        }
    }

    /**
     * Turns every problem into false instead of throwing. The checks run in order:
     * JsonConfig.validate, then the two required keys, then the type of the four list keys, then a
     * compile of every pattern in the four pattern keys. The first failure stops the checks, so
     * only one bad regex is logged per call.
     */
    public static boolean validateConfig() {
        try {
            if (!JsonConfig.validate(CONFIG_PATH)) {
                return false;
            }

            JsonObject object = JsonConfig.read(CONFIG_PATH);

            if (!object.has("WhiteList")) {
                return false;
            }
            if (!object.has("BlackList")) {
                return false;
            }

            // Validate existing arrays
            if (isInvalidArray(object.get("WhiteList"))) return false;
            if (isInvalidArray(object.get("BlackList"))) return false;
            if (object.has("SuspiciousModIds") && isInvalidArray(object.get("SuspiciousModIds"))) return false;
            if (object.has("AllowedModIds") && isInvalidArray(object.get("AllowedModIds"))) return false;

            // Validate regex patterns for suspicious file patterns
            if (object.has("SuspiciousFilePatterns")) {
                // The pattern keys skip isInvalidArray. A non-array value makes parseStringArray
                // throw inside getAsJsonArray, and the outer catch turns that into false.
                List<String> patterns = parseStringArray(object.get("SuspiciousFilePatterns"));
                for (String pattern : patterns) {
                    try {
                        Pattern.compile(pattern);
                    } catch (PatternSyntaxException e) {
                        PixelsAntiCheat.LOG.error("Invalid regex pattern in SuspiciousFilePatterns: {}", pattern);
                        return false;
                    }
                }
            }

            // Validate regex patterns for allowed file patterns
            if (object.has("AllowedFilePatterns")) {
                List<String> patterns = parseStringArray(object.get("AllowedFilePatterns"));
                for (String pattern : patterns) {
                    try {
                        Pattern.compile(pattern);
                    } catch (PatternSyntaxException e) {
                        PixelsAntiCheat.LOG.error("Invalid regex pattern in AllowedFilePatterns: {}", pattern);
                        return false;
                    }
                }
            }

            // Validate regex patterns for resource pack patterns
            if (object.has("SuspiciousResourcePackPatterns")) {
                List<String> patterns = parseStringArray(object.get("SuspiciousResourcePackPatterns"));
                for (String pattern : patterns) {
                    try {
                        Pattern.compile(pattern);
                    } catch (PatternSyntaxException e) {
                        PixelsAntiCheat.LOG.error("Invalid regex pattern in SuspiciousResourcePackPatterns: {}", pattern);
                        return false;
                    }
                }
            }

            if (object.has("AllowedResourcePackPatterns")) {
                List<String> patterns = parseStringArray(object.get("AllowedResourcePackPatterns"));
                for (String pattern : patterns) {
                    try {
                        Pattern.compile(pattern);
                    } catch (PatternSyntaxException e) {
                        PixelsAntiCheat.LOG.error("Invalid regex pattern in AllowedResourcePackPatterns: {}", pattern);
                        return false;
                    }
                }
            }

            return true;
        } catch (Exception e) {
            PixelsAntiCheat.LOG.error("Error validating config: {}", e.getMessage());
            return false;
        }
    }

    /**
     * Returns true when the element is not an array or any item is not a JSON string. A JSON null
     * item counts as invalid, and an empty array counts as valid. The argument must not be a Java
     * null, which is why callers check has() before calling.
     */
    public static boolean isInvalidArray(JsonElement element) {
        if (!element.isJsonArray()) {
            return true;
        }
        JsonArray array = element.getAsJsonArray();
        for (JsonElement item : array) {
            if (!item.isJsonPrimitive() || !item.getAsJsonPrimitive().isString()) {
                return true;
            }
        }
        return false;
    }

    /**
     * A Java null, which is what JsonObject.get returns for an absent key, gives an empty list. A
     * non-array throws IllegalStateException. Items go through getAsString, so a number item such
     * as 5 becomes "5" rather than failing.
     */
    public static List<String> parseStringArray(JsonElement element) {
        List<String> list = new ArrayList<>();
        if (element == null) {
            return list;
        }
        for (JsonElement item : element.getAsJsonArray()) {
            list.add(item.getAsString());
        }
        return list;
    }

    /**
     * Builds new mutable lists on every call, so the lists that earlier callers hold are replaced
     * in the fields rather than cleared.
     */
    public static void setDefaultValues() {
        whiteList = new ArrayList<>();
        blackList = new ArrayList<>();
        suspiciousModIds = new ArrayList<>(DEFAULT_SUSPICIOUS_MOD_IDS);
        allowedModIds = new ArrayList<>(DEFAULT_ALLOWED_MOD_IDS);
        suspiciousFilePatterns = new ArrayList<>(DEFAULT_SUSPICIOUS_FILE_PATTERNS);
        allowedFilePatterns = new ArrayList<>(DEFAULT_ALLOWED_FILE_PATTERNS);
        suspiciousResourcePackPatterns = new ArrayList<>(DEFAULT_SUSPICIOUS_RESOURCEPACK_PATTERNS);
        allowedResourcePackPatterns = new ArrayList<>(DEFAULT_ALLOWED_RESOURCEPACK_PATTERNS);
        kickOnSuspiciousContent = true;
    }

    /**
     * Returns the live field, not a copy, so a caller that changes it changes the shared state.
     * After a reload, older references keep the old list.
     */
    public static List<String> getWhiteList() {
        return whiteList;
    }

    public static List<String> getBlackList() {
        return blackList;
    }

    public static List<String> getSuspiciousModIds() {
        return suspiciousModIds;
    }

    public static List<String> getAllowedModIds() {
        return allowedModIds;
    }

    /**
     * Compiles the stored strings anew on every call. A string that fails to compile is logged,
     * mapped to null and then filtered out, so ["(?i).*a.*\\.jar", "[bad"] yields one Pattern.
     */
    public static List<Pattern> getSuspiciousFilePatterns() {
        return suspiciousFilePatterns.stream()
                .map(pattern -> {
                    try {
                        return Pattern.compile(pattern);
                    } catch (PatternSyntaxException e) {
                        PixelsAntiCheat.LOG.error("Invalid regex pattern: {}", pattern);
                        return null;
                    }
                })
                .filter(pattern -> pattern != null)
                .collect(Collectors.toList());
    }

    /**
     * Same compile-and-drop steps as getSuspiciousFilePatterns, applied to the allowed JAR
     * patterns.
     */
    public static List<Pattern> getAllowedFilePatterns() {
        return allowedFilePatterns.stream()
                .map(pattern -> {
                    try {
                        return Pattern.compile(pattern);
                    } catch (PatternSyntaxException e) {
                        PixelsAntiCheat.LOG.error("Invalid regex pattern: {}", pattern);
                        return null;
                    }
                })
                .filter(pattern -> pattern != null)
                .collect(Collectors.toList());
    }

    /**
     * Same compile-and-drop steps, applied to the suspicious resource pack patterns.
     */
    public static List<Pattern> getSuspiciousResourcePackPatterns() {
        return suspiciousResourcePackPatterns.stream()
                .map(pattern -> {
                    try {
                        return Pattern.compile(pattern);
                    } catch (PatternSyntaxException e) {
                        PixelsAntiCheat.LOG.error("Invalid regex pattern: {}", pattern);
                        return null;
                    }
                })
                .filter(pattern -> pattern != null)
                .collect(Collectors.toList());
    }

    /**
     * Same compile-and-drop steps, applied to the allowed resource pack patterns. An empty stored
     * list gives an empty result.
     */
    public static List<Pattern> getAllowedResourcePackPatterns() {
        return allowedResourcePackPatterns.stream()
                .map(pattern -> {
                    try {
                        return Pattern.compile(pattern);
                    } catch (PatternSyntaxException e) {
                        PixelsAntiCheat.LOG.error("Invalid regex pattern: {}", pattern);
                        return null;
                    }
                })
                .filter(pattern -> pattern != null)
                .collect(Collectors.toList());
    }

    /**
     * Returns false if no loading path has run yet.
     */
    public static boolean getKickOnSuspiciousContent() {
        return kickOnSuspiciousContent;
    }
}
