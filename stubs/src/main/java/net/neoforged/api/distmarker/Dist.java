// Stand-in for NeoForge's side marker, which no registry here serves.
package net.neoforged.api.distmarker;

/** Which program the game runs as. */
public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
