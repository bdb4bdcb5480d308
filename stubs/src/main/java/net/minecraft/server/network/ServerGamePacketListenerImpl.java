// Stand-in for Minecraft's server-side connection, which no registry here serves.
package net.minecraft.server.network;

import net.minecraft.network.chat.Component;

/** A player's connection; the stand-in server supplies what disconnecting does. */
@FunctionalInterface
public interface ServerGamePacketListenerImpl {
    /** Sends the reason to the client and closes the connection. */
    void disconnect(Component reason);
}
