// Stand-in for Minecraft's render system: there is no GPU here, so clearing does nothing.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    public static void clear(int mask) {
    }
}
