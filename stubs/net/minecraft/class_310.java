// Stand-in for Minecraft's MinecraftClient: one instance, its current screen, world, local player,
// sound manager and entity render dispatcher. Tasks run at once on the calling thread.
package net.minecraft;

public class class_310 {
    public static final int GUI_WIDTH = 427;
    public static final int GUI_HEIGHT = 240;
    private static class_310 instance;

    public class_437 field_1755;
    public final class_638 field_1687 = new class_638();
    public final class_1309 field_1724 = new class_1309(1, "Player", 0.6F, 1.8F);
    private final class_327 textRenderer = new class_327();
    private final class_1144 soundManager = new class_1144();
    private final class_898 entityRenderDispatcher = new class_898();

    public class_310() {
        instance = this;
        field_1687.entities.put(field_1724.id, field_1724);
    }

    public static class_310 method_1551() {
        return instance;
    }

    /**
     * Only the fields are set here, whereas Minecraft's setScreen also calls removed on the old
     * screen and init on the new one.
     */
    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) {
            screen.field_22787 = this;
            screen.field_22793 = textRenderer;
            screen.field_22789 = GUI_WIDTH;
            screen.field_22790 = GUI_HEIGHT;
        }
        System.out.println("screen: " + (screen == null ? "none" : screen.getClass().getSimpleName()));
    }

    public void execute(Runnable task) {
        task.run();
    }

    public class_1144 method_1483() {
        return soundManager;
    }

    public class_898 method_1561() {
        return entityRenderDispatcher;
    }
}
