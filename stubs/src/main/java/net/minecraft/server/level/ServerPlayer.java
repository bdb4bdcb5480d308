// Stand-in for Minecraft's server-side player, which no registry here serves.
package net.minecraft.server.level;

import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

/** A connected player on the server. */
public class ServerPlayer extends Player {
    public final ServerGamePacketListenerImpl connection;

    public ServerPlayer(String name, ServerGamePacketListenerImpl connection) {
        super(name);
        this.connection = connection;
    }
}
