// Stand-in for NeoForge's payload context, which no registry here serves.
package net.neoforged.neoforge.network.handling;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

/** What a payload handler may do with the connection its payload came from. */
public interface IPayloadContext {
    /** Runs the task on the server's main thread, at its next tick. */
    void enqueueWork(Runnable task);

    void disconnect(Component reason);

    Player player();
}
