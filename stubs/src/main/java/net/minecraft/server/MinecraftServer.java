// Stand-in for Minecraft's server, which no registry here serves.
package net.minecraft.server;

import net.minecraft.server.players.PlayerList;

/** The game server; the stand-in dedicated server in standin.Server extends it. */
public abstract class MinecraftServer {
    private final PlayerList playerList = new PlayerList();

    public PlayerList getPlayerList() {
        return playerList;
    }
}
