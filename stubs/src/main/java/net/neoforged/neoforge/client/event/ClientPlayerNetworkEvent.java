// Stand-in for NeoForge's client network events, which no registry here serves.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ClientPlayerNetworkEvent extends Event {
    /** Posted on the game bus once the client has joined a server. */
    public static class LoggingIn extends ClientPlayerNetworkEvent {
    }
}
