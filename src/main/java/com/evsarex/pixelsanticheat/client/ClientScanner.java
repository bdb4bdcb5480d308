/*
 * Builds a list of labelled findings about the client's installed mods and resource packs, using
 * the id lists and regex patterns from ServerConfig. For mods, each id in PixelsAntiCheat.modList
 * is first cleared by the allowed ids and then tested against the suspicious ids. After that, the
 * mods folder under the game directory is walked. The resource pack scan only walks the
 * resourcepacks folder. File names that fully match an allowed pattern are dropped; the rest are
 * reported only when they fully match a suspicious pattern. Entries are prefixed "Mod: ", "File: "
 * or "ResourcePack: ".
 */
package com.evsarex.pixelsanticheat.client;

import com.evsarex.pixelsanticheat.PixelsAntiCheat;
import com.evsarex.pixelsanticheat.config.ServerConfig;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Client-only because both scans resolve folders through Minecraft.getInstance().
 */
@OnlyIn(Dist.CLIENT)
public class ClientScanner {
    /**
     * Mod-id findings are collected first, so they stay in the result even if the folder walk then
     * fails.
     */
    public static List<String> scanForSuspiciousMods() {
        List<String> suspiciousMods = new ArrayList<>();
        List<String> suspiciousModIds = ServerConfig.getSuspiciousModIds();
        List<String> allowedModIds = ServerConfig.getAllowedModIds();
        
        // The static modList is filled elsewhere; when it is empty, only the folder scan can add
        // entries.
        for (String modId : PixelsAntiCheat.modList) {
            // Skip if mod is in allowed list
            if (isModAllowed(modId, allowedModIds)) {
                continue;
            }
            
            for (String suspiciousId : suspiciousModIds) {
                // Case-insensitive substring test: a suspicious id "xray" flags the mod id
                // "AdvancedXRay", because "advancedxray" contains "xray". The break adds each mod
                // at most once, even when several ids match.
                if (modId.toLowerCase().contains(suspiciousId.toLowerCase())) {
                    suspiciousMods.add("Mod: " + modId);
                    break;
                }
            }
        }
        
        try {
            File modsDir = new File(Minecraft.getInstance().gameDirectory, "mods");
            if (modsDir.exists() && modsDir.isDirectory()) {
                // Files.walk recurses into subfolders, but only the bare file name is kept and
                // tested. The try-with-resources closes the walk stream.
                try (Stream<Path> paths = Files.walk(modsDir.toPath())) {
                    // The allowed check runs first, so an allowed pattern overrides any suspicious
                    // one. Both checks use matches(), which needs the whole name to match:
                    // ".*xray.*\\.jar" matches "xray-1.2.jar", but "xray" alone does not.
                    List<String> suspiciousFiles = paths
                        .filter(Files::isRegularFile)
                        .map(Path::getFileName)
                        .map(Path::toString)
                        .filter(fileName -> {
                            // Skip if file matches allowed patterns
                            if (isFileAllowed(fileName)) {
                                return false;
                            }
                            
                            // Only include if matches suspicious patterns
                            return matchesSuspiciousFilePattern(fileName);
                        })
                        .map(file -> "File: " + file)
                        .collect(Collectors.toList());
                    
                    suspiciousMods.addAll(suspiciousFiles);
                }
            }
        } catch (IOException e) {
            // An IOException here drops every file entry from this walk, since addAll is never
            // reached, but keeps the mod-id entries.
            PixelsAntiCheat.LOG.error("Failed to scan mods directory", e);
        }
        
        return suspiciousMods;
    }
    
    /**
     * There is no id-list phase here, only the folder walk, so a missing resourcepacks folder
     * gives an empty list.
     */
    public static List<String> scanForSuspiciousResourcePacks() {
        List<String> suspiciousPacks = new ArrayList<>();
        
        try {
            File resourcePacksDir = new File(Minecraft.getInstance().gameDirectory, "resourcepacks");
            if (resourcePacksDir.exists() && resourcePacksDir.isDirectory()) {
                try (Stream<Path> paths = Files.walk(resourcePacksDir.toPath())) {
                    List<String> suspiciousFiles = paths
                        .filter(Files::isRegularFile)
                        .map(Path::getFileName)
                        .map(Path::toString)
                        .filter(fileName -> {
                            // Skip if file matches allowed resource pack patterns
                            if (isResourcePackAllowed(fileName)) {
                                return false;
                            }
                            
                            // Only include if matches suspicious resource pack patterns
                            return matchesSuspiciousResourcePackPattern(fileName);
                        })
                        .map(file -> "ResourcePack: " + file)
                        .collect(Collectors.toList());
                    
                    suspiciousPacks.addAll(suspiciousFiles);
                }
            }
        } catch (IOException e) {
            PixelsAntiCheat.LOG.error("Failed to scan resource packs directory", e);
        }
        
        return suspiciousPacks;
    }
    
    /**
     * Needs exact equality, ignoring case, unlike the substring test for suspicious ids: "xray"
     * allows only a mod whose id is exactly "xray".
     */
    private static boolean isModAllowed(String modId, List<String> allowedModIds) {
        for (String allowedId : allowedModIds) {
            if (modId.equalsIgnoreCase(allowedId)) {
                return true;
            }
        }
        return false;
    }
    
    private static boolean isFileAllowed(String fileName) {
        // The pattern list is fetched again on every call, once per file name.
        List<Pattern> allowedPatterns = ServerConfig.getAllowedFilePatterns();
        
        for (Pattern pattern : allowedPatterns) {
            if (pattern.matcher(fileName).matches()) {
                return true;
            }
        }
        
        return false;
    }
    
    private static boolean isResourcePackAllowed(String fileName) {
        List<Pattern> allowedPatterns = ServerConfig.getAllowedResourcePackPatterns();
        
        for (Pattern pattern : allowedPatterns) {
            if (pattern.matcher(fileName).matches()) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * An empty pattern list never matches, so no file is reported.
     */
    private static boolean matchesSuspiciousFilePattern(String fileName) {
        List<Pattern> suspiciousPatterns = ServerConfig.getSuspiciousFilePatterns();
        
        for (Pattern pattern : suspiciousPatterns) {
            if (pattern.matcher(fileName).matches()) {
                return true;
            }
        }
        
        return false;
    }
    
    private static boolean matchesSuspiciousResourcePackPattern(String fileName) {
        List<Pattern> suspiciousPatterns = ServerConfig.getSuspiciousResourcePackPatterns();
        
        for (Pattern pattern : suspiciousPatterns) {
            if (pattern.matcher(fileName).matches()) {
                return true;
            }
        }
        
        return false;
    }

}
