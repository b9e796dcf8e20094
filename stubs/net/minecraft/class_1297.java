// Stand-in for Minecraft's Entity: id, name, size, angles and the removed flag.
package net.minecraft;

public class class_1297 {
    public final int id;
    public final String name;
    public boolean removed;
    private final float width, height;
    private float yaw, pitch;

    public class_1297(int id, String name, float width, float height) {
        this.id = id;
        this.name = name;
        this.width = width;
        this.height = height;
    }

    public float method_17681() {
        return width;
    }

    public float method_17682() {
        return height;
    }

    public float method_36454() {
        return yaw;
    }

    public float method_36455() {
        return pitch;
    }

    /**
     * Any float is stored here, whereas Minecraft's setter discards a value that is not finite.
     */
    public void method_36456(float yaw) {
        this.yaw = yaw;
    }

    public void method_36457(float pitch) {
        this.pitch = pitch;
    }

    public boolean method_31481() {
        return removed;
    }
}
