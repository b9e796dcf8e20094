// Stand-in for Minecraft's TextRenderer: a fixed advance per character, trimming and word wrapping
// that keeps each run's style.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_327 {
    public static final int ADVANCE = 6;

    public int method_1727(String text) {
        return text.codePointCount(0, text.length()) * ADVANCE;
    }

    public int method_27525(class_5348 text) {
        return text.runs().stream().mapToInt(run -> method_1727(run.text())).sum();
    }

    public String method_27523(String text, int width) {
        int fit = Math.min(text.codePointCount(0, text.length()), Math.max(0, width / ADVANCE));
        return text.substring(0, text.offsetByCodePoints(0, fit));
    }

    /** Breaks at the last space that fits, or inside a word that alone is too wide. */
    public List<class_5481> method_1728(class_5348 text, int width) {
        List<String> chars = new ArrayList<>();
        List<class_2583> styles = new ArrayList<>();
        for (class_5481.Run run : text.runs()) {
            run.text().codePoints().forEach(cp -> {
                chars.add(Character.toString(cp));
                styles.add(run.style());
            });
        }
        int max = Math.max(1, width / ADVANCE);
        List<class_5481> lines = new ArrayList<>();
        int start = 0;
        while (start < chars.size()) {
            int end = Math.min(chars.size(), start + max);
            int next = end;
            if (end < chars.size()) {
                // Only spaces are break points here, whereas Minecraft's wrapping also breaks
                // lines at newline characters.
                int space = chars.subList(start, end + 1).lastIndexOf(" ");
                if (space > 0) {
                    end = start + space;
                    next = end + 1;
                }
            }
            List<class_5481.Run> line = new ArrayList<>();
            for (int i = start; i < end; i++) {
                class_5481.Run last = line.isEmpty() ? null : line.get(line.size() - 1);
                if (last != null && last.style().equals(styles.get(i))) {
                    line.set(line.size() - 1, new class_5481.Run(last.text() + chars.get(i), last.style()));
                } else {
                    line.add(new class_5481.Run(chars.get(i), styles.get(i)));
                }
            }
            lines.add(new class_5481(line));
            start = next;
        }
        return lines;
    }
}
