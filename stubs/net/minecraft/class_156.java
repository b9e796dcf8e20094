// Stand-in for Minecraft's Util: the measuring clock, which the stand-in host can move forward.
package net.minecraft;

public final class class_156 {
    public static long skippedMs;

    public static long method_658() {
        return System.nanoTime() / 1_000_000L + skippedMs;
    }
}
