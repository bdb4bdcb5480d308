// Stand-in for NeoForge's mod list, which no registry here serves.
package net.neoforged.fml;

import java.nio.file.Path;
import java.util.List;

/** The loaded mods and the files they came from. */
public class ModList {
    private static ModList instance;

    private final List<ModInfo> mods;

    private ModList(List<ModInfo> mods) {
        this.mods = List.copyOf(mods);
    }

    /** Set once by the loader. */
    public static void setLoadedMods(List<ModInfo> mods) {
        instance = new ModList(mods);
    }

    public static ModList get() {
        return instance;
    }

    public List<ModInfo> getMods() {
        return mods;
    }

    public ModInfo getModFileById(String modId) {
        return mods.stream().filter(mod -> mod.getModId().equals(modId)).findFirst().orElse(null);
    }

    /**
     * One mod with the file (a jar, or a classes folder) that holds its META-INF/neoforge.mods.toml;
     * stands in for both the mod's info and its file's.
     */
    public record ModInfo(String modId, Path filePath) {
        public String getModId() {
            return modId;
        }

        public ModInfo getFile() {
            return this;
        }

        public Path getFilePath() {
            return filePath;
        }
    }
}
