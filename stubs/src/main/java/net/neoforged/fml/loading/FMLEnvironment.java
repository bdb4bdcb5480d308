// Stand-in for NeoForge's launch environment, which no registry here serves.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public class FMLEnvironment {
    /** Set by the stand-in program before any mod loads. */
    public static Dist dist;
}
