// Stand-in for Minecraft's client, which no registry here serves.
package net.minecraft.client;

import java.io.File;

import net.neoforged.fml.loading.FMLPaths;

/** The game client; only its game folder is stood in for. */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public final File gameDirectory = FMLPaths.GAMEDIR.get().toFile();

    public static Minecraft getInstance() {
        return INSTANCE;
    }
}
