/*
 * Registers the three client-to-server payloads at network setup. Each one is paired with its type
 * id, its stream codec and the ServerHandler method that receives it, so incoming bytes are
 * decoded and routed to the matching handler.
 */
package com.evsarex.pixelsanticheat.event;

import com.evsarex.pixelsanticheat.PixelsAntiCheat;
import com.evsarex.pixelsanticheat.packet.C2S.ModHashPacket;
import com.evsarex.pixelsanticheat.packet.C2S.ModListPacket;
import com.evsarex.pixelsanticheat.packet.C2S.SuspiciousContentPacket;
import com.evsarex.pixelsanticheat.server.ServerHandler;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class CommonModEvent {
    @SubscribeEvent
    public static void registerPayloads(final RegisterPayloadHandlersEvent event) {
        // The mod version string is the network version passed to the registrar for these
        // payloads.
        final PayloadRegistrar reg = event.registrar(PixelsAntiCheat.MOD_VERSION);

        // playToServer only allows these types to travel from client to server during play.
        reg.playToServer(ModListPacket.TYPE, ModListPacket.CODEC, ServerHandler::handleModList);
        reg.playToServer(SuspiciousContentPacket.TYPE, SuspiciousContentPacket.CODEC, ServerHandler::handleSuspiciousContent);
        reg.playToServer(ModHashPacket.TYPE, ModHashPacket.CODEC, ServerHandler::handleModHash);
    }
}
