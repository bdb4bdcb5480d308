// Stand-in for NeoForge's server starting event, which no registry here serves.
package net.neoforged.neoforge.event.server;

import net.neoforged.bus.api.Event;

/** Posted on the game bus before the server takes connections. */
public class ServerStartingEvent extends Event {
}
