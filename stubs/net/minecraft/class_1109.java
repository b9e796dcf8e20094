// Stand-in for Minecraft's PositionedSoundInstance: a sound and its pitch.
package net.minecraft;

public record class_1109(String sound, float pitch) {
    public static class_1109 method_47978(String sound, float pitch) {
        return new class_1109(sound, pitch);
    }

    public static class_1109 method_4758(String sound, float pitch) {
        return new class_1109(sound, pitch);
    }
}
