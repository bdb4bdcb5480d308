/*
 * Carries a list of mod id strings from client to server. It is written as a VarInt count followed
 * by each string, and decode rebuilds the list in the same order. The server checks the result
 * against its black and white lists.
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

public final class ModListPacket implements CustomPacketPayload {
    private final List<String> data;

    public ModListPacket(List<String> data) {
        this.data = data;
    }

    public static final Type<ModListPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath(PixelsAntiCheat.MODID, "mod_list"));

    public static final StreamCodec<FriendlyByteBuf, ModListPacket> CODEC =
            CustomPacketPayload.codec(
                    (packet, buf) -> packet.encode(buf),
                    ModListPacket::decode
            );

    public void encode(FriendlyByteBuf buf) {
        // The count goes first so decode knows how many strings to read. For example, ["a","b"] is
        // written as 2, then "a", then "b".
        buf.writeVarInt(data.size());
        for (String modId : data) {
            buf.writeUtf(modId);
        }
    }

    public static ModListPacket decode(FriendlyByteBuf buf) {
        int size = buf.readVarInt();
        // Each encoded string takes at least one byte, so capping the capacity at the readable
        // bytes never undercounts a real list. A negative count gives capacity 0, and the loop
        // then reads nothing.
        List<String> modList = new ArrayList<>(Math.max(0, Math.min(size, buf.readableBytes())));
        for (int i = 0; i < size; i++) {
            modList.add(buf.readUtf());
        }
        return new ModListPacket(modList);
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
