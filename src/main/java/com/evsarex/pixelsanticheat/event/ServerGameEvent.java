/*
 * Sets up the server side in two ways. It adds the config reload command to the command
 * dispatcher. When the server starts, it registers ServerHandler's static listeners on the game
 * event bus, so its tick and logout handlers begin running.
 */
package com.evsarex.pixelsanticheat.event;

import com.evsarex.pixelsanticheat.command.ConfigReloadCommand;
import com.evsarex.pixelsanticheat.server.ServerHandler;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;

public class ServerGameEvent {
    @SubscribeEvent
    public static void configReloadCommand(RegisterCommandsEvent event) {
        ConfigReloadCommand.register(event.getDispatcher());
    }

    @SubscribeEvent
    public static void onServerStarting(ServerStartingEvent event) {
        NeoForge.EVENT_BUS.register(ServerHandler.class);
    }
}
