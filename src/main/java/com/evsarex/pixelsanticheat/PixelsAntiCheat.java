package com.evsarex.pixelsanticheat;

import com.evsarex.pixelsanticheat.config.ServerConfig;
import com.evsarex.pixelsanticheat.event.ClientModEvent;
import com.evsarex.pixelsanticheat.event.CommonGameEvent;
import com.evsarex.pixelsanticheat.event.CommonModEvent;
import com.evsarex.pixelsanticheat.event.ServerGameEvent;
import com.evsarex.pixelsanticheat.util.HashUtil;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Main class for PixelsAntiCheat mod.
 */
@Mod(PixelsAntiCheat.MODID)
public class PixelsAntiCheat {
    /** Mod ID */
    public static final String MODID = "pixelsanticheat";
    /** Logger for this mod */
    public static final Logger LOG = LoggerFactory.getLogger(PixelsAntiCheat.MOD_NAME);
    
    /** Mod name */
    public static final String MOD_NAME = "PixelsAntiCheat";
    public static final String MOD_VERSION = "1.0.1";
    
    /** Loaded mod ids checked by the client scanner */
    public static List<String> modList = new ArrayList<>();

    /**
     * Constructor for the mod.
     * 
     * @param modEventBus The mod event bus
     */
    public PixelsAntiCheat(IEventBus modEventBus) {
        LOG.info("Initializing PixelsAntiCheat v{}", MOD_VERSION);
        LOG.info("==================================");
        
        // Initialize configuration
        LOG.info("Loading configuration...");
        // Configuration is loaded before the hash is computed and before any listener is
        // registered. The constructor runs on both client and server, so both sides load it.
        ServerConfig.init();
        
        // Calculate and log mod hash
        String modHash = HashUtil.calculateModHash();
        LOG.info("==================================");
        LOG.info("MOD HASH: {}", modHash);
        LOG.info("==================================");
        
        // Register client-side events only on client
        if (FMLEnvironment.dist == Dist.CLIENT) {
            LOG.info("Running on client side, registering client events");
            // Client start-up is a mod-bus event, so it goes on modEventBus rather than
            // NeoForge.EVENT_BUS.
            modEventBus.addListener(ClientModEvent::onClientStart);
        }
        
        // Register server-side events only on dedicated server
        if (FMLEnvironment.dist == Dist.DEDICATED_SERVER) {
            LOG.info("Running on dedicated server, registering server events");
            NeoForge.EVENT_BUS.register(ServerGameEvent.class);
        }
        
        // Register common events
        LOG.info("Registering common events");
        // Payloads are registered on both distributions so client and server agree on the channel.
        // register(Class) on the game bus only binds static handlers of CommonGameEvent.
        modEventBus.addListener(CommonModEvent::registerPayloads);
        NeoForge.EVENT_BUS.register(CommonGameEvent.class);
        
        LOG.info("PixelsAntiCheat initialization complete");
        LOG.info("==================================");
    }
}
