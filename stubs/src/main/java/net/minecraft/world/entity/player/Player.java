// Stand-in for Minecraft's player, which no registry here serves.
package net.minecraft.world.entity.player;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.network.chat.Component;

/** A player known by name, with the offline-mode UUID made from that name. */
public abstract class Player {
    private final String name;
    private final UUID uuid;

    protected Player(String name) {
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public UUID getUUID() {
        return uuid;
    }

    public Component getName() {
        return Component.literal(name);
    }
}
