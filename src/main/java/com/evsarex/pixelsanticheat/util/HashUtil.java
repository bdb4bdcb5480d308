package com.evsarex.pixelsanticheat.util;

import com.evsarex.pixelsanticheat.PixelsAntiCheat;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.List;
import java.util.stream.Stream;

import net.neoforged.fml.ModList;

/**
 * Hashes this mod's own file, so that the server can tell a tampered or different copy.
 */
public class HashUtil {
    /**
     * Calculates the SHA-256 digest of the mod's file as the loader reports it. A jar is hashed by
     * its bytes, a folder by its files' bytes in sorted path order.
     *
     * @return The digest in lower-case hex, or an empty string if the file can't be read
     */
    public static String calculateModHash() {
        try {
            Path modFile = ModList.get().getModFileById(PixelsAntiCheat.MODID).getFile().getFilePath();
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            List<Path> files;
            try (Stream<Path> paths = Files.walk(modFile)) {
                files = paths.filter(Files::isRegularFile).sorted().toList();
            }
            for (Path file : files) {
                digest.update(Files.readAllBytes(file));
            }
            return HexFormat.of().formatHex(digest.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            PixelsAntiCheat.LOG.error("Failed to calculate mod hash", e);
            return "";
        }
    }
}
