package com.evsarex.pixelsanticheat.util;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

/**
 * Reads a player's identity for logging and bookkeeping.
 */
public class PlayerInfoHelper {
    /**
     * @param player The player
     * @return The player's name as text
     */
    public static String getPlayerName(ServerPlayer player) {
        return player.getName().getString();
    }

    /**
     * @param player The player
     * @return The player's UUID
     */
    public static UUID getPlayerUUID(ServerPlayer player) {
        return player.getUUID();
    }
}
