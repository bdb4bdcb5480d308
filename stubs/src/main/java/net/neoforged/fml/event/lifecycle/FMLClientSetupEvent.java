// Stand-in for NeoForge's client setup event, which no registry here serves.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;

/** Posted on the mod bus once the client has loaded its mods. */
public class FMLClientSetupEvent extends Event {
}
