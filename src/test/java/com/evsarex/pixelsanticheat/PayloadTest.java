/*
 * Encodes the three client-to-server payloads into one buffer and decodes them in the same order,
 * since the buffer is read front to back. A second test hands the list codec a count far larger
 * than the bytes that follow.
 */
package com.evsarex.pixelsanticheat;

import com.evsarex.pixelsanticheat.packet.C2S.ModHashPacket;
import com.evsarex.pixelsanticheat.packet.C2S.ModListPacket;
import com.evsarex.pixelsanticheat.packet.C2S.SuspiciousContentPacket;

import java.util.List;

import net.minecraft.network.FriendlyByteBuf;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

/** The three client-to-server payloads through their codecs. */
class PayloadTest {
    @Test
    void payloadsKeepTheirDataThroughTheirCodecs() {
        FriendlyByteBuf buf = new FriendlyByteBuf();
        // modé holds a character that takes two UTF-8 bytes, so lengths must be counted in bytes,
        // not characters, for the next payload to decode.
        ModListPacket.CODEC.encode(buf, new ModListPacket(List.of("minecraft", "modé")));
        ModHashPacket.CODEC.encode(buf, new ModHashPacket("ab12"));
        SuspiciousContentPacket.CODEC.encode(buf, new SuspiciousContentPacket(List.of()));

        assertEquals(List.of("minecraft", "modé"), ModListPacket.CODEC.decode(buf).data());
        assertEquals("ab12", ModHashPacket.CODEC.decode(buf).hash());
        assertEquals(List.of(), SuspiciousContentPacket.CODEC.decode(buf).data());
        // Zero bytes left shows that each decode consumed exactly what its encode wrote.
        assertEquals(0, buf.readableBytes());
    }

    @Test
    void aListLongerThanItsBytesFailsWithoutReservingItsSize() {
        // The varint claims about two billion entries while only one string follows; decoding must
        // fail instead of sizing a list to that count, and any RuntimeException passes the
        // assertion.
        FriendlyByteBuf buf = new FriendlyByteBuf().writeVarInt(Integer.MAX_VALUE).writeUtf("one");
        assertThrows(RuntimeException.class, () -> ModListPacket.CODEC.decode(buf));
    }
}
