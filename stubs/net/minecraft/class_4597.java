// Stand-in for Minecraft's VertexConsumerProvider: no GPU here, so it holds nothing.
package net.minecraft;

public interface class_4597 {
}
