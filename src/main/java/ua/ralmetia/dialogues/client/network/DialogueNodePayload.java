/*
 * Holds everything one dialogue node needs on screen: speaker, texts, lines and reply options. The
 * whole record travels as one Gson JSON document in UTF-8, filling the payload with no length
 * prefix. The client receiver hands it to the dialogue screen.
 */
package ua.ralmetia.dialogues.client.network;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.List;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record DialogueNodePayload(
        String dialogueId,
        String speakerName,
        String faction,
        int speakerEntityId,
        String safetyText,
        String repliesTitle,
        String exitHint,
        String nodeId,
        String lastPlayerChoice,
        String questNotice,
        List<String> lines,
        List<ClientReply> replies
) implements class_8710 {

    public static final class_8710.class_9154<DialogueNodePayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("palermo", "dialogue_node"));

    /**
     * One shared instance is reused for every read and write.
     */
    private static final Gson GSON = new Gson();

    public static final class_9139<class_2540, DialogueNodePayload> CODEC =
            class_9139.method_56438(
                    (payload, buf) -> payload.write(buf),
                    buf -> DialogueNodePayload.read(buf)
            );

    /**
     * The entire remaining buffer is treated as one JSON document, so nothing else may follow it
     * in the payload.
     */
    public static DialogueNodePayload read(class_2540 buf) {
        byte[] bytes = new byte[buf.readableBytes()];
        buf.method_52979(bytes);
        String json = new String(bytes, StandardCharsets.UTF_8);
        return GSON.fromJson(json, DialogueNodePayload.class);
    }

    public void write(class_2540 buf) {
        // Gson writes components under their Java names, so these record component names are the
        // wire keys shared with the server. Renaming one changes the JSON.
        String json = GSON.toJson(this);
        buf.method_52983(json.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }

    /**
     * One reply option. Its index is kept as a field of its own, so it need not match the reply's
     * position in the replies list.
     */
    public record ClientReply(
            int index,
            String text,
            String badge,
            String badgeColor,
            boolean available,
            String failKey
    ) {}
}
