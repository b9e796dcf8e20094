/*
 * Runs the client through StandInHost with one job per test and asserts on what gets printed. run
 * feeds the joined commands to the host and returns everything written to System.out while the
 * host runs. The printed records include "screen:" lines, "server <-" lines with each sent payload
 * in hex and as text, "sound" lines and a "text x,y colour" line for each drawn string. ys turns
 * those text records into y positions, so layout is checked by order and offsets. j12 skips the
 * host and encodes payloads into netty buffers directly.
 */
package ua.ralmetia.dialogues.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.netty.buffer.Unpooled;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_1309;
import net.minecraft.class_2540;
import net.minecraft.class_310;
import net.minecraft.class_437;

import org.junit.jupiter.api.Test;

import standin.StandInHost;
import ua.ralmetia.dialogues.client.gui.StalcraftDialogueScreen;
import ua.ralmetia.dialogues.client.network.DialogueClosePayload;
import ua.ralmetia.dialogues.client.network.DialogueHelloPayload;
import ua.ralmetia.dialogues.client.network.DialogueNodePayload;
import ua.ralmetia.dialogues.client.network.DialogueSelectPayload;

/** One test a job of the mod, each loading it through the stand-in host as the game would. */
class DialogueJobsTest {

    /** Replies with their own indexes 4 (available, first row) and 7 (locked, second row). */
    static final String TRADER = "{'speakerName':'Trader','faction':'loners','safetyText':'Camp','exitHint':'Esc',"
            + "'lines':['Got a job.'],'replies':[{'index':4,'text':'What job?','available':true},"
            + "{'index':7,'text':'Pay first.','available':false,'failKey':'Need coins'}]}";
    static final String FIRST_ROW = "200 190";
    static final String SECOND_ROW = "200 210";
    /**
     * This is what sending DialogueSelectPayload(4) prints: the channel and the big-endian int 4
     * in hex. A space and the same bytes as text follow it.
     */
    static final String SELECT_4 = "server <- palermo:dialogue_select 00000004";

    /** Runs the stand-in host on these commands and returns all it printed. */
    static String run(String... commands) throws Exception {
        PrintStream console = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        // System.out is put back in finally, so a host that throws doesn't leave later tests
        // writing into this buffer.
        try {
            StandInHost.run(new StringReader(String.join("\n", commands)));
        } finally {
            System.setOut(console);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    /** The server sends this node; single quotes stand for double quotes. */
    static String node(String json) {
        return "send palermo:dialogue_node " + json.replace('\'', '"');
    }

    static int count(String out, String part) {
        // The limit -1 keeps trailing empty pieces, so a match at the very end still counts. For
        // example, "a,b," split on "," gives "a", "b" and "", a count of 2 rather than 1. Matches
        // are literal and don't overlap.
        return out.split(Pattern.quote(part), -1).length - 1;
    }

    /** The y of each drawing of this exact text. */
    static List<Integer> ys(String out, String text) {
        // The closing quote after the quoted text makes the match exact, so "l2" never picks up
        // "l20". An optional scale such as x4.0 may sit between the position and the colour.
        Matcher m = Pattern.compile("text \\d+,(-?\\d+)( x\\S+)? \\S+ \"" + Pattern.quote(text) + "\"").matcher(out);
        List<Integer> ys = new ArrayList<>();
        while (m.find()) {
            ys.add(Integer.parseInt(m.group(1)));
        }
        return ys;
    }

    static class_437 screen() {
        return class_310.method_1551().field_1755;
    }

    private static Set<String> ids(PayloadTypeRegistry registry) {
        return registry.codecs.keySet().stream().map(Object::toString).collect(Collectors.toSet());
    }

    @Test
    void j1_loadsAndRegistersChannels() throws Exception {
        // assertEquals on whole sets means no channel beyond these may be registered in either
        // direction.
        String out = run();
        assertEquals(2, count(out, "INFO palermo_dialogues_client - [RALMETIA]"));
        assertEquals(Set.of("palermo:dialogue_node", "palermo:dialogue_close"), ids(PayloadTypeRegistry.playS2C()));
        assertEquals(Set.of("palermo:dialogue_close", "palermo:dialogue_select", "palermo:dialogue_hello"),
                ids(PayloadTypeRegistry.playC2S()));
    }

    @Test
    void j2_sendsHelloOnEveryJoin() throws Exception {
        // The body is just the five bytes of "1.1.0" with no length prefix, as j12 also checks.
        assertEquals(2, count(run("join"), "server <- palermo:dialogue_hello 312e312e30 \"1.1.0\""));
    }

    @Test
    void j3_nodeOpensDialogueScreen() throws Exception {
        // The two screen lines in a row show the node replacing the screen already open. Replies
        // are shown under their own indexes 4 and 7, not their row numbers.
        String out = run("screen", node(TRADER), "render 0 0");
        assertInstanceOf(StalcraftDialogueScreen.class, screen());
        assertTrue(out.contains("screen: OtherScreen\nscreen: StalcraftDialogueScreen\n"));
        for (String shown : List.of("LONERS", "Trader", "Camp", "Esc", "Got a job.", "4", "What job?", "7")) {
            assertEquals(1, ys(out, shown).size(), shown);
        }
    }

    @Test
    void j4_furtherNodeUpdatesScreenInPlace() throws Exception {
        // Key 52 is the digit 4. No wait comes between the two presses, yet both send, so a new
        // node allows a fresh choice before the lock timeout that DialogueRulesTest checks.
        String out = run(node(TRADER), "key 52",
                node("{'lastPlayerChoice':'What job?','questNotice':'Quest started','lines':['Go north.','  ','Hurry.'],"
                        + "'replies':[{'index':4,'text':'Run','available':true}]}"),
                "key 52", "render 0 0");
        assertEquals(1, count(out, "screen: StalcraftDialogueScreen"));
        assertEquals(2, count(out, SELECT_4));
        // Sorting these ys must leave the list unchanged. That means history is drawn top to
        // bottom in this order, each entry once, and the blank line is not drawn at all.
        List<Integer> order = new ArrayList<>();
        for (String entry : List.of("Got a job.", "What job?", "Quest started", "Go north.", "Hurry.")) {
            order.addAll(ys(out, entry));
        }
        assertEquals(order.stream().sorted().toList(), order);
        assertEquals(5, order.size());
        assertEquals(0, ys(out, "  ").size());
    }

    @Test
    void j5_serverCloseDismissesOnlyTheDialogue() throws Exception {
        // A close that arrives while another screen is open must leave that screen in place, so a
        // server close dismisses only the dialogue screen.
        String out = run(node(TRADER), "send palermo:dialogue_close", "screen", "send palermo:dialogue_close bye");
        assertTrue(out.endsWith("screen: StalcraftDialogueScreen\nscreen: none\nscreen: OtherScreen\n"));
        assertInstanceOf(StandInHost.OtherScreen.class, screen());
    }

    @Test
    void j6_mouseChoosesReplyByItsOwnIndex() throws Exception {
        // Clicking the locked second row sends nothing, and a repeat click after a choice sends
        // nothing more. Even so, none of the three clicks is reported as not consumed.
        String out = run(node(TRADER), "click " + SECOND_ROW, "click " + FIRST_ROW, "click " + FIRST_ROW);
        assertTrue(out.contains("sound field_15015 pitch 1.2\n" + SELECT_4 + " "));
        assertEquals(1, count(out, "palermo:dialogue_select"));
        assertEquals(0, count(out, "not consumed"));
    }

    @Test
    void j7_digitKeyChoosesAvailableReply() throws Exception {
        // Keys 55 and 57 are the digits 7 (the locked reply) and 9 (no reply), and both pass
        // through unconsumed.
        String out = run(node(TRADER), "key 55", "key 57", "key 52");
        assertTrue(out.contains("key: not consumed\nkey: not consumed\nsound field_15015 pitch 1.2\n" + SELECT_4));
        assertEquals(1, count(out, "palermo:dialogue_select"));
    }

    @Test
    void j8_escapeLeavesDialogue() throws Exception {
        // Key 256 is escape. endsWith fixes the order: the sound, then the close payload with
        // reason user_closed, then no screen.
        String out = run(node(TRADER), "key 256");
        assertTrue(out.endsWith("sound field_14962 pitch 0.9\n"
                + "server <- palermo:dialogue_close 757365725f636c6f736564 \"user_closed\"\nscreen: none\n"));
        assertNull(screen());
    }

    /** Twenty lines: more than the history panel shows. */
    static final String LONG = "{'lines':['l1','l2','l3','l4','l5','l6','l7','l8','l9','l10','l11','l12','l13','l14',"
            + "'l15','l16','l17','l18','l19','l20'],'replies':[{'index':1,'text':'Ok','available':true}]}";

    @Test
    void j9_wheelScrollsHistory() throws Exception {
        // One wheel step up moves l16 exactly 16 pixels down. get(0) throws if l16 is not drawn in
        // the first render.
        String out = run(node(LONG), "render 0 0", "scroll 200 100 1", "render 0 0");
        List<Integer> ys = ys(out, "l16");
        assertEquals(List.of(ys.get(0), ys.get(0) + 16), ys);
    }

    @Test
    void j10_speakerIsDrawnAsModelWithoutLabel() throws Exception {
        // When a model is shown, no letter is drawn at scale 4.0. After a render with the mouse at
        // 300,100, every listed angle of the entity still reads zero.
        String out = run("entity 7 Bandit", node("{'speakerName':'Bandit','speakerEntityId':7}"), "render 300 100");
        assertEquals(1, count(out, "model Bandit "));
        assertTrue(out.contains(" label none\n"));
        assertEquals(0, count(out, " x4.0 "));
        class_1309 bandit = (class_1309) class_310.method_1551().field_1687.method_8469(7);
        assertEquals(List.of(0F, 0F, 0F, 0F, 0F), List.of(bandit.field_6283, bandit.method_36454(), bandit.method_36455(),
                bandit.field_6259, bandit.field_6241));
    }

    @Test
    void j11_repliesAndTextsArePresented() throws Exception {
        // A blank safety text and an empty exit hint fall back to defaults. Badge colour #0000ff
        // is shown lighter, as #7272ff. The locked reply is drawn grey (62676f) with a lock glyph
        // whatever its badgeColor, and hovering it shows its failKey as a tooltip at the mouse
        // point.
        String out = run(node("{'safetyText':' ','exitHint':'','replies':["
                        + "{'index':1,'text':'Go','badge':'Quest','badgeColor':'#0000ff','available':true},"
                        + "{'index':2,'text':'Pay','badge':'Trade','badgeColor':'#ffffff','available':false,'failKey':'Need coins'}]}"),
                "render " + SECOND_ROW, node("{'replies':[]}"), "render 0 0");
        for (String shown : List.of("Safe", "Esc to leave", "REPLIES", "<#7272ff>[Quest] </>Go", "\u2026")) {
            assertTrue(out.contains("\"" + shown + "\"\n"), shown);
        }
        assertTrue(out.contains(" ff62676f \"\uD83D\uDD12 <#62676f>[Trade] </>Pay\""));
        assertTrue(out.contains("tooltip 200,210 \"Need coins\""));
    }

    private static class_2540 buffer() {
        return new class_2540(Unpooled.buffer());
    }

    @Test
    void j12_wireFormats() {
        DialogueNodePayload node = new DialogueNodePayload("d1", "Trader", "loners", 7, "Camp", "Replies", "Esc", "n1",
                "Hi", "Quest", List.of("x"), List.of(new DialogueNodePayload.ClientReply(4, "Go", "Q", "#fff", true, "k")));
        class_2540 buf = buffer();
        node.write(buf);
        JsonObject json = JsonParser.parseString(buf.parent.toString(StandardCharsets.UTF_8)).getAsJsonObject();
        assertEquals(Set.of("dialogueId", "speakerName", "faction", "speakerEntityId", "safetyText", "repliesTitle",
                "exitHint", "nodeId", "lastPlayerChoice", "questNotice", "lines", "replies"), json.keySet());
        assertEquals(Set.of("index", "text", "badge", "badgeColor", "available", "failKey"),
                json.getAsJsonArray("replies").get(0).getAsJsonObject().keySet());
        assertEquals(node, DialogueNodePayload.read(buf));

        // 258 is 256 + 2, so its four big-endian bytes are 00 00 01 02.
        new DialogueSelectPayload(258).write(buf = buffer());
        assertEquals(List.of(0, 0, 1, 2), List.of(buf.parent.getByte(0), buf.parent.getByte(1), buf.parent.getByte(2),
                buf.parent.getByte(3)).stream().map(Byte::intValue).toList());
        assertEquals(258, DialogueSelectPayload.read(buf).replyIndex());

        // The buffer is reused here. The select payload was fully read, so only the hello's five
        // bytes are readable, with no length prefix.
        new DialogueHelloPayload("1.1.0").write(buf);
        assertEquals(5, buf.readableBytes());
        assertEquals("1.1.0", DialogueHelloPayload.read(buf).clientVersion());

        // é takes two bytes in UTF-8. A second read with nothing left gives an empty reason
        // instead of failing.
        new DialogueClosePayload("\u00e9").write(buf);
        assertEquals(2, buf.readableBytes());
        assertEquals("\u00e9", DialogueClosePayload.read(buf).reason());
        assertEquals("", DialogueClosePayload.read(buf).reason());
    }
}
