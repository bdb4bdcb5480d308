// Stand-in for Minecraft's text component, which no registry here serves.
package net.minecraft.network.chat;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** A piece of text shown to a player. */
public interface Component {
    /** The English texts of the loaded mods' assets/&lt;modid&gt;/lang/en_us.json, filled by the loader. */
    Map<String, String> LANGUAGE = new ConcurrentHashMap<>();

    String getString();

    static Component literal(String text) {
        return () -> text;
    }

    /** Resolves its key to the English text and fills each %s with an argument; an unknown key shows as itself. */
    static Component translatable(String key, Object... args) {
        return () -> LANGUAGE.containsKey(key) ? String.format(Locale.ROOT, LANGUAGE.get(key), args) : key;
    }
}
