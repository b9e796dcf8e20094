// Stand-in for Minecraft's Formatting: the colour names with their colours, and § code stripping.
package net.minecraft;

public enum class_124 {
    BLACK(0x000000), DARK_BLUE(0x0000AA), DARK_GREEN(0x00AA00), DARK_AQUA(0x00AAAA),
    DARK_RED(0xAA0000), DARK_PURPLE(0xAA00AA), GOLD(0xFFAA00), GRAY(0xAAAAAA),
    DARK_GRAY(0x555555), BLUE(0x5555FF), GREEN(0x55FF55), AQUA(0x55FFFF),
    RED(0xFF5555), LIGHT_PURPLE(0xFF55FF), YELLOW(0xFFFF55), WHITE(0xFFFFFF),
    OBFUSCATED(null), BOLD(null), STRIKETHROUGH(null), UNDERLINE(null), ITALIC(null), RESET(null);

    private final Integer color;

    class_124(Integer color) {
        this.color = color;
    }

    public Integer method_532() {
        return color;
    }

    /**
     * Matching here ignores only case, while Minecraft also ignores non-letters. So darkblue finds
     * DARK_BLUE there but null here.
     */
    public static class_124 method_533(String name) {
        for (class_124 formatting : values()) {
            if (formatting.name().equalsIgnoreCase(name)) {
                return formatting;
            }
        }
        return null;
    }

    public static String method_539(String text) {
        return text == null ? null : text.replaceAll("(?i)\u00a7[0-9a-fk-or]", "");
    }
}
