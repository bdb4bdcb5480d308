/*
 * Writes three small jars to ./hash, two identical and one differing in a single bit, and points
 * ModList at each in turn through hashOf before hashing it. Equal bytes must give equal digests, a
 * changed bit a different one, and a path that does not exist the empty string.
 */
package com.evsarex.pixelsanticheat;

import com.evsarex.pixelsanticheat.util.HashUtil;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.neoforged.fml.ModList;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

/** The mod hash of a jar, as the loader reports the mod's file. */
class HashUtilTest {
    @Test
    void copiesOfAJarHashAlikeAndAChangedByteDoesNot() throws Exception {
        Path dir = Files.createDirectories(Path.of("hash"));
        byte[] bytes = "PK\3\4 a mod jar".getBytes();
        Files.write(dir.resolve("mod.jar"), bytes);
        Files.write(dir.resolve("copy.jar"), bytes);
        // XOR with 1 flips the lowest bit of byte 5, so changed.jar differs from the others by one
        // bit.
        bytes[5] ^= 1;
        Files.write(dir.resolve("changed.jar"), bytes);

        // 64 hex characters are the 32 bytes of a SHA-256 digest.
        assertEquals(64, hashOf(dir.resolve("mod.jar")).length());
        assertEquals(hashOf(dir.resolve("mod.jar")), hashOf(dir.resolve("copy.jar")));
        assertNotEquals(hashOf(dir.resolve("mod.jar")), hashOf(dir.resolve("changed.jar")));
        // Files.walk fails on the missing path with an IOException, which calculateModHash catches
        // and turns into "".
        assertEquals("", hashOf(dir.resolve("missing.jar")));
    }

    private static String hashOf(Path modFile) {
        // Each call replaces the whole loaded-mod list, so after the last call ModList points at
        // missing.jar.
        ModList.setLoadedMods(List.of(new ModList.ModInfo(PixelsAntiCheat.MODID, modFile)));
        return HashUtil.calculateModHash();
    }
}
