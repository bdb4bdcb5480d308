/*
 * Collects the id of every loaded mod at client setup, sorts them alphabetically into the shared
 * PixelsAntiCheat.modList and logs them as JSON. The login handler later sends this list to the
 * server.
 */
package com.evsarex.pixelsanticheat.event;

import com.google.gson.Gson;
import com.evsarex.pixelsanticheat.PixelsAntiCheat;

import java.util.ArrayList;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;

public class ClientModEvent {
    @SubscribeEvent
    public static void onClientStart(FMLClientSetupEvent event) {
        PixelsAntiCheat.modList = new ArrayList<>();
        ModList.get().getMods().forEach(mod -> PixelsAntiCheat.modList.add(mod.getModId()));
        PixelsAntiCheat.modList.sort(String::compareTo);
        PixelsAntiCheat.LOG.info("ModList: {}", new Gson().toJson(PixelsAntiCheat.modList));
    }
}
