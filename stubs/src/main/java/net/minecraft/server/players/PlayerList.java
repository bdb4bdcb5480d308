// Stand-in for Minecraft's player list, which no registry here serves.
package net.minecraft.server.players;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;

/** The players connected to the server. */
public class PlayerList {
    private final Map<UUID, ServerPlayer> players = new ConcurrentHashMap<>();

    public ServerPlayer getPlayer(UUID uuid) {
        return players.get(uuid);
    }

    public void add(ServerPlayer player) {
        players.put(player.getUUID(), player);
    }

    public void remove(ServerPlayer player) {
        players.remove(player.getUUID());
    }
}
