/*
 * Carries the client's list of suspicious mod and resource pack entries to the server. It uses the
 * same layout as the mod list packet: a VarInt count, then one UTF string per entry. The server
 * logs each entry and, depending on its config, may disconnect the player.
 */
package com.evsarex.pixelsanticheat.packet.C2S;

import com.evsarex.pixelsanticheat.PixelsAntiCheat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

public final class SuspiciousContentPacket implements CustomPacketPayload {
    private final List<String> data;

    public SuspiciousContentPacket(List<String> data) {
        this.data = data;
    }

    public static final Type<SuspiciousContentPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath(PixelsAntiCheat.MODID, "suspicious_content"));

    public static final StreamCodec<FriendlyByteBuf, SuspiciousContentPacket> CODEC =
            CustomPacketPayload.codec(
                    (packet, buf) -> packet.encode(buf),
                    SuspiciousContentPacket::decode
            );

    public void encode(FriendlyByteBuf buf) {
        // The client only sends this packet when the list is non-empty, but a count of zero still
        // encodes and decodes to an empty list.
        buf.writeVarInt(data.size());
        for (String content : data) {
            buf.writeUtf(content);
        }
    }

    public static SuspiciousContentPacket decode(FriendlyByteBuf buf) {
        int size = buf.readVarInt();
        // The capacity is bounded by the remaining bytes, since each string takes at least one
        // byte. A count of 3 with 100 readable bytes reserves 3 slots, while a count of 1000 with
        // 10 readable bytes reserves 10.
        List<String> contentList = new ArrayList<>(Math.max(0, Math.min(size, buf.readableBytes())));
        for (int i = 0; i < size; i++) {
            contentList.add(buf.readUtf());
        }
        return new SuspiciousContentPacket(contentList);
    }

    @NotNull
    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public List<String> data() {
        return data;
    }
}
