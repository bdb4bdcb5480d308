// Stand-in for NeoForge's packet distributor, which no registry here serves.
package net.neoforged.neoforge.network;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class PacketDistributor {
    /** The client's connection to its server, set by the stand-in client when it connects. */
    public static DataOutputStream connection;

    /** Encodes the payload with the codec registered for its type and sends it. */
    public static void sendToServer(CustomPacketPayload payload) {
        try {
            PayloadRegistrar.write(connection, payload);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
