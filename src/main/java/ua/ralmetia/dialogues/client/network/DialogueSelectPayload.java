/*
 * Reports which reply the player picked as a single int. Unlike the other payloads, the body has a
 * fixed size rather than running to the buffer's end.
 */
package ua.ralmetia.dialogues.client.network;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record DialogueSelectPayload(int replyIndex) implements class_8710 {

    public static final class_8710.class_9154<DialogueSelectPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("palermo", "dialogue_select"));

    public static final class_9139<class_2540, DialogueSelectPayload> CODEC =
            class_9139.method_56438(
                    (payload, buf) -> payload.write(buf),
                    buf -> DialogueSelectPayload.read(buf)
            );

    /**
     * readInt takes exactly four bytes in big-endian order, so index 2 arrives as the bytes 00 00
     * 00 02.
     */
    public static DialogueSelectPayload read(class_2540 buf) {
        return new DialogueSelectPayload(buf.readInt());
    }

    public void write(class_2540 buf) {
        // Must remain the four-byte counterpart of readInt in read, or the server-side index would
        // be misread.
        buf.method_53002(replyIndex);
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
