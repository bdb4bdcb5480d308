// Stand-in for NeoForge's mod loader, which no registry here serves.
package standin;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/**
 * Loads mods as the real loader does: each META-INF/neoforge.mods.toml on the class path or in a
 * jar of mods/ is a mod, and each class of its file annotated {@link Mod} is constructed with the
 * mod bus.
 */
public class Loader {
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";

    /** Loads the mods for the given side and returns the mod bus, after RegisterPayloadHandlersEvent. */
    public static IEventBus load(Dist dist) throws Exception {
        FMLEnvironment.dist = dist;
        List<URL> jars = new ArrayList<>();
        Path modsDir = FMLPaths.GAMEDIR.get().resolve("mods");
        if (Files.isDirectory(modsDir)) {
            try (Stream<Path> files = Files.list(modsDir)) {
                for (Path jar : files.filter(file -> file.toString().endsWith(".jar")).sorted().toList()) {
                    jars.add(jar.toUri().toURL());
                }
            }
        }
        ClassLoader classLoader = new URLClassLoader(jars.toArray(URL[]::new), Loader.class.getClassLoader());

        List<ModList.ModInfo> mods = new ArrayList<>();
        List<Class<?>> modClasses = new ArrayList<>();
        for (URL toml : Collections.list(classLoader.getResources(MODS_TOML))) {
            Path file = modFile(toml);
            try (Reader reader = new InputStreamReader(toml.openStream(), StandardCharsets.UTF_8)) {
                List<Config> entries = new TomlParser().parse(reader).get("mods");
                for (Config entry : entries) {
                    String modId = entry.get("modId");
                    mods.add(new ModList.ModInfo(modId, file));
                    loadLanguage(classLoader, modId);
                }
            }
            modClasses.addAll(findModClasses(file, classLoader));
        }
        mods.add(new ModList.ModInfo("minecraft", null));
        mods.add(new ModList.ModInfo("neoforge", null));
        ModList.setLoadedMods(mods);

        IEventBus modBus = BusBuilder.builder().build();
        for (Class<?> modClass : modClasses) {
            // Only a public constructor that takes exactly one IEventBus is used here, whereas
            // NeoForge also accepts mod constructors that take the ModContainer or Dist, so such a
            // mod fails here with NoSuchMethodException.
            modClass.getConstructor(IEventBus.class).newInstance(modBus);
        }
        modBus.post(new RegisterPayloadHandlersEvent());
        return modBus;
    }

    /** The jar or folder that holds the mods.toml. */
    private static Path modFile(URL toml) {
        String url = toml.toString();
        url = url.startsWith("jar:") ? url.substring(4, url.indexOf("!/")) : url.substring(0, url.length() - MODS_TOML.length());
        return Path.of(URI.create(url));
    }

    private static void loadLanguage(ClassLoader classLoader, String modId) throws Exception {
        URL lang = classLoader.getResource("assets/" + modId + "/lang/en_us.json");
        if (lang != null) {
            try (Reader reader = new InputStreamReader(lang.openStream(), StandardCharsets.UTF_8)) {
                Map<String, String> texts = new Gson().fromJson(reader, new TypeToken<Map<String, String>>() { }.getType());
                Component.LANGUAGE.putAll(texts);
            }
        }
    }

    private static List<Class<?>> findModClasses(Path file, ClassLoader classLoader) throws Exception {
        List<Class<?>> found = new ArrayList<>();
        try (FileSystem jar = Files.isDirectory(file) ? null : FileSystems.newFileSystem(file)) {
            Path root = jar == null ? file : jar.getPath("/");
            List<Path> classFiles;
            try (Stream<Path> paths = Files.walk(root)) {
                classFiles = paths.filter(path -> path.toString().endsWith(".class")).toList();
            }
            for (Path path : classFiles) {
                String name = root.relativize(path).toString().replace('/', '.').replaceAll("\\.class$", "");
                // Each class in the mod's file is loaded here to read its annotation, whereas
                // NeoForge finds Mod classes from a scan of their bytecode without loading them.
                Class<?> candidate = Class.forName(name, false, classLoader);
                if (candidate.isAnnotationPresent(Mod.class)) {
                    found.add(candidate);
                }
            }
        }
        return found;
    }
}
