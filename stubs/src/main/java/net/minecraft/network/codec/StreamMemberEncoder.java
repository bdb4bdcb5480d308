// Stand-in for Minecraft's member encoder, which no registry here serves.
package net.minecraft.network.codec;

/** Encodes a value that writes itself: the value comes first. */
@FunctionalInterface
public interface StreamMemberEncoder<B, V> {
    void encode(V value, B buffer);
}
