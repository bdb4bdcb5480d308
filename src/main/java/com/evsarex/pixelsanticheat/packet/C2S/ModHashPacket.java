/*
 * Carries a single mod hash string from client to server. The codec writes it as one UTF string
 * and decode reads it back. The server then compares it with its own hash.
 */
package com.evsarex.pixelsanticheat.packet.C2S;

import com.evsarex.pixelsanticheat.PixelsAntiCheat;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

public final class ModHashPacket implements CustomPacketPayload {
    private final String hash;

    public ModHashPacket(String hash) {
        this.hash = hash;
    }

    /**
     * The id is the mod's namespace plus "mod_hash". It must be the same on both sides so the
     * registered handler receives this packet.
     */
    public static final Type<ModHashPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath(PixelsAntiCheat.MODID, "mod_hash"));

    public static final StreamCodec<FriendlyByteBuf, ModHashPacket> CODEC =
            CustomPacketPayload.codec(
                    (packet, buf) -> packet.encode(buf),
                    ModHashPacket::decode
            );

    public void encode(FriendlyByteBuf buf) {
        buf.writeUtf(hash);
    }

    /**
     * Mirrors encode by reading one UTF string with the buffer's default maximum length.
     */
    public static ModHashPacket decode(FriendlyByteBuf buf) {
        String hash = buf.readUtf();
        return new ModHashPacket(hash);
    }

    @NotNull
    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public String hash() {
        return hash;
    }
}
