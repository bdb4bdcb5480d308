// Stand-in for NeoForge's payload registrar, which no registry here serves.
package net.neoforged.neoforge.network.registration;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/**
 * Keeps each payload type's codec and handler. A payload crosses the stand-in connection as a
 * frame: its type's id, then the length and bytes of its encoding.
 */
public class PayloadRegistrar {
    private static final Map<String, Registration<?>> PAYLOADS = new ConcurrentHashMap<>();

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super FriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        PAYLOADS.put(type.id().toString(), new Registration<>(codec, handler));
        return this;
    }

    /** Encodes the payload with its type's codec and writes it as one frame. */
    public static void write(DataOutputStream out, CustomPacketPayload payload) throws IOException {
        String id = payload.type().id().toString();
        FriendlyByteBuf buf = new FriendlyByteBuf();
        registration(id).codec().encode(buf, payload);
        byte[] data = buf.array();
        out.writeUTF(id);
        out.writeInt(data.length);
        out.write(data);
        out.flush();
    }

    /** Reads one frame and decodes it with the codec registered for its id. */
    public static CustomPacketPayload read(DataInputStream in) throws IOException {
        String id = in.readUTF();
        byte[] data = new byte[in.readInt()];
        in.readFully(data);
        return registration(id).codec().decode(new FriendlyByteBuf(data));
    }

    /** Hands the payload to the handler registered for its type. */
    public static void handle(CustomPacketPayload payload, IPayloadContext context) throws IOException {
        registration(payload.type().id().toString()).handler().handle(payload, context);
    }

    @SuppressWarnings("unchecked")
    private static Registration<CustomPacketPayload> registration(String id) throws IOException {
        Registration<?> registration = PAYLOADS.get(id);
        if (registration == null) {
            throw new IOException("Unknown payload " + id);
        }
        return (Registration<CustomPacketPayload>) registration;
    }

    private record Registration<T extends CustomPacketPayload>(StreamCodec<? super FriendlyByteBuf, T> codec,
            IPayloadHandler<T> handler) {
    }
}
