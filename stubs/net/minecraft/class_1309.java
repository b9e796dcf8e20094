// Stand-in for Minecraft's LivingEntity: body and head angles and the scale.
package net.minecraft;

public class class_1309 extends class_1297 {
    public float field_6283, field_6259, field_6241;

    public class_1309(int id, String name, float width, float height) {
        super(id, name, width, height);
    }

    public float method_55693() {
        return 1.0F;
    }
}
