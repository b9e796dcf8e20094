/*
 * Checks finer rules of the dialogue screen using the script helpers of DialogueJobsTest. The
 * rules covered are how long a choice stays locked, the speaker's fallback letter, badge colour
 * parsing, dropping the exit hint, and how history scrolling is clamped and follows new lines.
 */
package ua.ralmetia.dialogues.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static ua.ralmetia.dialogues.client.DialogueJobsTest.LONG;
import static ua.ralmetia.dialogues.client.DialogueJobsTest.SELECT_4;
import static ua.ralmetia.dialogues.client.DialogueJobsTest.TRADER;
import static ua.ralmetia.dialogues.client.DialogueJobsTest.count;
import static ua.ralmetia.dialogues.client.DialogueJobsTest.node;
import static ua.ralmetia.dialogues.client.DialogueJobsTest.run;
import static ua.ralmetia.dialogues.client.DialogueJobsTest.ys;

import java.util.List;

import org.junit.jupiter.api.Test;

/** The rules the jobs rest on, past what the job tests already take. */
class DialogueRulesTest {

    @Test
    void selectionLockIsReleasedAfterTimeout() throws Exception {
        // A repeat press of key 52 is blocked after wait 1400 but sends after wait 1600, so the
        // lock ends somewhere between the two.
        String locked = run(node(TRADER), "key 52", "wait 1400", "render 0 0", "key 52");
        String released = run(node(TRADER), "key 52", "wait 1600", "render 0 0", "key 52");
        assertEquals(List.of(1, 2), List.of(count(locked, SELECT_4), count(released, SELECT_4)));
    }

    @Test
    void speakerFallsBackToInitial() throws Exception {
        // § colour codes are stripped and the first letter is uppercased. Id 0, unknown id 99, the
        // player's own id 1 and removed entity 7 each give the faint T at scale 4.0 and no model.
        String speaker = "{'speakerName':'\u00a76trader','speakerEntityId':%d}";
        String out = run("entity 7 Bandit", node(speaker.formatted(0)), "render 0 0", node(speaker.formatted(99)),
                "render 0 0", node(speaker.formatted(1)), "render 0 0", "remove 7", node(speaker.formatted(7)), "render 0 0");
        assertEquals(0, count(out, "model "));
        assertEquals(4, count(out, " x4.0 33ffffff \"T\"\n"));
    }

    @Test
    void badgeColours() throws Exception {
        String reply = "{'index':%d,'text':'r','badge':'b','badgeColor':'%s','available':%b}";
        // Hex in either case, hex inside a color tag, and named colours are all accepted. Dark red
        // is lifted to d07272, a format name with no colour gives ffc832, and a locked reply is
        // grey.
        String out = run(node("{'replies':[" + String.join(",", reply.formatted(1, "#55FF55", true),
                reply.formatted(2, "<color:#aa0000>", true), reply.formatted(3, "gold", true),
                reply.formatted(4, "bold", true), reply.formatted(5, "#55ff55", false)) + "]}"), "render 0 0");
        for (String badge : List.of("<#55ff55>[b] </>r", "<#d07272>[b] </>r", "<#ffaa00>[b] </>r", "<#ffc832>[b] </>r",
                "\uD83D\uDD12 <#62676f>[b] </>r")) {
            assertEquals(1, ys(out, badge).size(), badge);
        }
    }

    @Test
    void exitHintIsLeftOutWhenItDoesNotFit() throws Exception {
        // Forty characters at 6 pixels each take 240 of the 427-pixel GUI width, and the exit hint
        // is then left out whole.
        String out = run(node("{'safetyText':'" + "s".repeat(40) + "','exitHint':'Esc'}"), "render 0 0");
        assertEquals(1, ys(out, "s".repeat(40)).size());
        assertEquals(0, ys(out, "Esc").size());
    }

    @Test
    void scrollIsClampedAndSticksToNewestLines() throws Exception {
        String out = run(node(LONG), "render 0 0", "scroll 200 100 -100", "scroll 200 100 1", "render 0 0",
                "scroll 200 100 100", "scroll 200 100 -1", "render 0 0", node(LONG.replace("'l20'", "'l21'")), "render 0 0");
        List<Integer> l16 = ys(out, "l16");
        assertEquals(l16.get(0) + 16, l16.get(1));
        // Scissors clip nothing when text is printed. So l2 appearing only once, at y 38, means
        // the screen itself skips lines outside the panel.
        assertEquals(List.of(38), ys(out, "l2"));
        // A new node brings the view back to the newest line even after scrolling up.
        assertEquals(ys(out, "l20").get(0), ys(out, "l21").get(0));
    }
}
