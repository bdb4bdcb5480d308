// Stand-in for Minecraft's stream decoder, which no registry here serves.
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamDecoder<B, V> {
    V decode(B buffer);
}
