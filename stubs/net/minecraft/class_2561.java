// Stand-in for Minecraft's Text: literal, translatable (resolved from the loaded lang files) and empty.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public interface class_2561 extends class_5348 {
    Map<String, String> LANGUAGE = new HashMap<>();

    static class_5250 method_43470(String text) {
        return new class_5250(text);
    }

    static class_5250 method_43471(String key) {
        return new class_5250(LANGUAGE.getOrDefault(key, key));
    }

    static class_5250 method_43473() {
        return new class_5250("");
    }
}
