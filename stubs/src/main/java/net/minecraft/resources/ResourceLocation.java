// Stand-in for Minecraft's resource location, which no registry here serves.
package net.minecraft.resources;

/** A namespaced id such as "pixelsanticheat:mod_list". */
public record ResourceLocation(String namespace, String path) {
    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
        return new ResourceLocation(namespace, path);
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
