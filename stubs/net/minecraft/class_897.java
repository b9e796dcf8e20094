// Stand-in for Minecraft's EntityRenderer: the state carries the entity's name as its label, and a
// render prints the model with the label it got.
package net.minecraft;

import org.joml.Vector3f;

public class class_897<T extends class_1297, S extends class_10017> {
    @SuppressWarnings("unchecked")
    public S method_62425(T entity, float tickDelta) {
        class_10017 state = new class_10017();
        state.name = entity.name;
        state.field_53337 = class_2561.method_43470(entity.name);
        return (S) state;
    }

    public class_243 method_23169(S state) {
        return new class_243(0, 0, 0);
    }

    public void method_3936(S state, class_4587 matrices, class_4597 vertexConsumers, int light) {
        Vector3f at = matrices.peek().transformPosition(0, 0, 0, new Vector3f());
        System.out.printf("model %s %d,%d label %s%n", state.name, Math.round(at.x), Math.round(at.y),
                state.field_53337 == null ? "none" : "\"" + new class_5481(state.field_53337.runs()) + "\"");
    }
}
