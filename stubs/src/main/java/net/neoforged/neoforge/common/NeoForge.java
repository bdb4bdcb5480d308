// Stand-in for NeoForge's main class, which no registry here serves.
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

public class NeoForge {
    /** The game bus, for events of the running game. */
    public static final IEventBus EVENT_BUS = BusBuilder.builder().build();
}
