// Stand-in for Minecraft's OrderedText: one line as styled runs.
package net.minecraft;

import java.util.List;

public record class_5481(List<Run> runs) {
    public record Run(String text, class_2583 style) {
    }

    /** The text, with each coloured run written as {@code <#rrggbb>text</>}. */
    @Override
    public String toString() {
        StringBuilder out = new StringBuilder();
        for (Run run : runs) {
            Integer color = run.style().color();
            out.append(color == null ? run.text() : String.format("<#%06x>%s</>", color, run.text()));
        }
        return out.toString();
    }
}
