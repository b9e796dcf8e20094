// Stand-in for Minecraft's DrawContext: prints each text and tooltip drawn, at its place on screen
// (after the matrices) and with its colour; fills, borders and scissors draw nothing.
package net.minecraft;

import java.util.function.Consumer;

import org.joml.Vector3f;

public class class_332 {
    private final class_4587 matrices = new class_4587();

    public class_4587 method_51448() {
        return matrices;
    }

    public void method_25296(int x1, int y1, int x2, int y2, int colorTop, int colorBottom) {
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
    }

    public void method_49601(int x, int y, int width, int height, int color) {
    }

    /**
     * No clipping is done here, so text outside the scissor box is still printed; Minecraft hides
     * it.
     */
    public void method_44379(int x1, int y1, int x2, int y2) {
    }

    public void method_44380() {
    }

    public void method_51452() {
    }

    public void method_64039(Consumer<class_4597> drawer) {
        drawer.accept(new class_4597() {
        });
    }

    public void method_51439(class_327 renderer, class_2561 text, int x, int y, int color, boolean shadow) {
        method_51430(renderer, new class_5481(text.runs()), x, y, color, shadow);
    }

    public void method_51433(class_327 renderer, String text, int x, int y, int color, boolean shadow) {
        method_51439(renderer, class_2561.method_43470(text), x, y, color, shadow);
    }

    public void method_51430(class_327 renderer, class_5481 text, int x, int y, int color, boolean shadow) {
        Vector3f at = matrices.peek().transformPosition(x, y, 0, new Vector3f());
        float scale = matrices.peek().getScale(new Vector3f()).x;
        System.out.printf("text %d,%d%s %08x \"%s\"%n", Math.round(at.x), Math.round(at.y),
                scale == 1.0F ? "" : " x" + scale, color, text);
    }

    public void method_51438(class_327 renderer, class_2561 text, int x, int y) {
        // The tooltip is printed at the given point, whereas Minecraft draws it offset from there
        // and keeps it on screen.
        System.out.printf("tooltip %d,%d \"%s\"%n", x, y, new class_5481(text.runs()));
    }
}
