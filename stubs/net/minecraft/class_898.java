// Stand-in for Minecraft's EntityRenderDispatcher: hands out a renderer; no camera or shadows here.
package net.minecraft;

import org.joml.Quaternionf;

public class class_898 {
    public void method_24196(Quaternionf rotation) {
    }

    public void method_3948(boolean renderShadows) {
    }

    public <E extends class_1297> class_897<? super E, ?> method_3953(E entity) {
        return new class_897<E, class_10017>();
    }
}
