// Stand-in for Minecraft's StringVisitable: text as styled runs.
package net.minecraft;

import java.util.List;

public interface class_5348 {
    List<class_5481.Run> runs();

    static class_5348 method_29430(String text) {
        return class_2561.method_43470(text);
    }
}
