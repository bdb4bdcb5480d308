/*
 * When the client logs in, it sends the server up to three reports in this order. First the mod id
 * list built at setup, then a mod hash from HashUtil, then, on a physical client only, any
 * suspicious mods and resource packs found by ClientScanner. The server starts a timeout when it
 * handles the list, and the hash must arrive before it runs out or the player is disconnected.
 */
package com.evsarex.pixelsanticheat.event;

import com.evsarex.pixelsanticheat.PixelsAntiCheat;
import com.evsarex.pixelsanticheat.client.ClientScanner;
import com.evsarex.pixelsanticheat.packet.C2S.ModHashPacket;
import com.evsarex.pixelsanticheat.packet.C2S.ModListPacket;
import com.evsarex.pixelsanticheat.packet.C2S.SuspiciousContentPacket;
import com.evsarex.pixelsanticheat.util.HashUtil;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.network.PacketDistributor;

public class CommonGameEvent {
    @SubscribeEvent
    public static void onClientLogin(ClientPlayerNetworkEvent.LoggingIn event) {
        // Needs PixelsAntiCheat.modList to have been filled by the client setup handler before
        // this runs.
        PacketDistributor.sendToServer(new ModListPacket(PixelsAntiCheat.modList));

        String modHash = HashUtil.calculateModHash();
        PixelsAntiCheat.LOG.info("======================================");
        PixelsAntiCheat.LOG.info("CLIENT MOD HASH: {}", modHash);
        PixelsAntiCheat.LOG.info("======================================");
        PacketDistributor.sendToServer(new ModHashPacket(modHash));

        if (FMLEnvironment.dist == Dist.CLIENT) {
            List<String> suspiciousContent = new ArrayList<>();

            List<String> suspiciousMods = ClientScanner.scanForSuspiciousMods();
            suspiciousContent.addAll(suspiciousMods);

            List<String> suspiciousPacks = ClientScanner.scanForSuspiciousResourcePacks();
            suspiciousContent.addAll(suspiciousPacks);

            // An empty result sends nothing, so the server only hears about suspicious content
            // when at least one item was found.
            if (!suspiciousContent.isEmpty()) {
                PacketDistributor.sendToServer(new SuspiciousContentPacket(suspiciousContent));
            }
        }
    }
}
