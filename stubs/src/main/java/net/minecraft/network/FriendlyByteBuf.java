// Stand-in for Minecraft's packet buffer, which no registry here serves.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** A growable byte buffer with separate read and write positions. */
public class FriendlyByteBuf {
    private byte[] bytes;
    private int readIndex;
    private int writeIndex;

    public FriendlyByteBuf() {
        this(new byte[0]);
    }

    public FriendlyByteBuf(byte[] bytes) {
        this.bytes = bytes;
        this.writeIndex = bytes.length;
    }

    public FriendlyByteBuf writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        writeByte(value);
        return this;
    }

    public int readVarInt() {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte b = readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
        throw new IllegalStateException("VarInt too big");
    }

    /** A varint byte length, then the UTF-8 bytes. */
    public FriendlyByteBuf writeUtf(String text) {
        byte[] utf = text.getBytes(StandardCharsets.UTF_8);
        writeVarInt(utf.length);
        for (byte b : utf) {
            writeByte(b);
        }
        return this;
    }

    /**
     * Minecraft's buffer also rejects strings over 32767 characters on both write and read; this
     * stub only checks that the byte length fits the readable bytes.
     */
    public String readUtf() {
        int length = readVarInt();
        if (length < 0 || length > readableBytes()) {
            throw new IllegalStateException("String length " + length + " exceeds the " + readableBytes() + " readable bytes");
        }
        String text = new String(bytes, readIndex, length, StandardCharsets.UTF_8);
        readIndex += length;
        return text;
    }

    public int readableBytes() {
        return writeIndex - readIndex;
    }

    /** The bytes written so far. */
    public byte[] array() {
        return Arrays.copyOf(bytes, writeIndex);
    }

    private void writeByte(int b) {
        if (writeIndex == bytes.length) {
            bytes = Arrays.copyOf(bytes, bytes.length * 2 + 16);
        }
        bytes[writeIndex++] = (byte) b;
    }

    private byte readByte() {
        if (readIndex >= writeIndex) {
            throw new IndexOutOfBoundsException("No readable bytes left");
        }
        return bytes[readIndex++];
    }
}
