// Stand-in for Minecraft's MutableText: runs that can be appended and styled.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

public class class_5250 implements class_2561 {
    private final List<class_5481.Run> runs = new ArrayList<>();

    class_5250(String text) {
        if (!text.isEmpty()) {
            runs.add(new class_5481.Run(text, new class_2583(null)));
        }
    }

    @Override
    public List<class_5481.Run> runs() {
        return runs;
    }

    public class_5250 method_10852(class_2561 sibling) {
        runs.addAll(sibling.runs());
        return this;
    }

    /**
     * Restyles each run already held, siblings too, unlike Minecraft, where siblings inherit this
     * style and their own settings win.
     */
    public class_5250 method_27694(UnaryOperator<class_2583> styler) {
        runs.replaceAll(run -> new class_5481.Run(run.text(), styler.apply(run.style())));
        return this;
    }
}
