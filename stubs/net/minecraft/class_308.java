// Stand-in for Minecraft's DiffuseLighting: no GPU here, so lighting setup does nothing.
package net.minecraft;

public final class class_308 {
    public static void method_34742() {
    }

    public static void method_24211() {
    }
}
