/*
 * Runs ServerConfig.init() against config/pixelsanticheat.json in its three cases: missing,
 * invalid and valid. Each test first deletes or writes the file and only then calls init(),
 * because the getters read the static state that init() fills. A missing file is written out with
 * commented defaults, an invalid one is copied to pixelsanticheat.json.bak and replaced by
 * defaults, and a valid one is left unchanged with defaults filling only the absent keys.
 */
package com.evsarex.pixelsanticheat;

import com.evsarex.pixelsanticheat.config.JsonConfig;
import com.evsarex.pixelsanticheat.config.ServerConfig;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The three cases of config/pixelsanticheat.json: missing, invalid and valid. */
class ConfigTest {
    private static final Path CONFIG = Path.of("config", "pixelsanticheat.json");
    private static final Path BACKUP = Path.of("config", "pixelsanticheat.json.bak");

    @Test
    void aMissingConfigIsWrittenWithCommentedDefaults() throws IOException {
        Files.deleteIfExists(CONFIG);
        ServerConfig.init();
        String written = Files.readString(CONFIG);
        // The comment line and its key are separated by the platform line separator, and the
        // default BlackList is empty.
        assertTrue(written.contains("  // List of mod IDs that are always blocked" + System.lineSeparator() + "  \"BlackList\": []"), written);
        // JsonConfig.read parses the written file despite its // comments; the default for kicking
        // is true.
        assertEquals(true, JsonConfig.read(CONFIG).get("KickOnSuspiciousContent").getAsBoolean());
        assertTrue(ServerConfig.getSuspiciousModIds().contains("wurst"));
    }

    /**
     * The four cases are truncated JSON, a number inside a string list, a string where a list is
     * expected, and a pattern that does not compile as a regular expression.
     */
    @ParameterizedTest
    @ValueSource(strings = {
        "{ \"WhiteList\": [",
        "{\"WhiteList\": [1], \"BlackList\": []}",
        "{\"WhiteList\": [], \"BlackList\": [], \"SuspiciousModIds\": \"wurst\"}",
        "{\"WhiteList\": [], \"BlackList\": [], \"AllowedResourcePackPatterns\": [\"(unclosed\"]}"
    })
    void anInvalidConfigIsBackedUpAndReplacedByDefaults(String invalid) throws IOException {
        Files.writeString(CONFIG, invalid);
        ServerConfig.init();
        // The backup holds the invalid text exactly as it was written.
        assertEquals(invalid, Files.readString(BACKUP));
        // After the replacement the config validates, with an empty WhiteList and kicking on.
        assertTrue(ServerConfig.validateConfig());
        assertEquals(List.of(), ServerConfig.getWhiteList());
        assertTrue(ServerConfig.getKickOnSuspiciousContent());
    }

    @Test
    void aValidConfigIsReadWithDefaultsForAbsentKeys() throws IOException {
        // The comment and the absent AllowedResourcePackPatterns key must not cause a rewrite, as
        // the file is compared byte for byte afterwards.
        String valid = "{\n  // kept as written\n  \"WhiteList\": [\"minecraft\"],\n  \"BlackList\": [\"wurst\"],\n"
                + "  \"SuspiciousModIds\": [],\n  \"KickOnSuspiciousContent\": false\n}";
        Files.writeString(CONFIG, valid);
        ServerConfig.init();
        assertEquals(valid, Files.readString(CONFIG));
        assertEquals(List.of("minecraft"), ServerConfig.getWhiteList());
        assertEquals(List.of("wurst"), ServerConfig.getBlackList());
        // An explicitly empty SuspiciousModIds stays empty rather than taking the default list.
        assertEquals(List.of(), ServerConfig.getSuspiciousModIds());
        // AllowedModIds is absent from the file, so its default list, which holds impactor,
        // applies.
        assertTrue(ServerConfig.getAllowedModIds().contains("impactor"));
        assertFalse(ServerConfig.getKickOnSuspiciousContent());
    }
}
