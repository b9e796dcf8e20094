/*
 * Carries a free-text close reason, encoded as the bare UTF-8 bytes of the string with no length
 * prefix. That only works because the reason is the whole payload.
 */
package ua.ralmetia.dialogues.client.network;

import java.nio.charset.StandardCharsets;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record DialogueClosePayload(String reason) implements class_8710 {

    public static final class_8710.class_9154<DialogueClosePayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("palermo", "dialogue_close"));

    public static final class_9139<class_2540, DialogueClosePayload> CODEC =
            class_9139.method_56438(
                    (payload, buf) -> payload.write(buf),
                    buf -> DialogueClosePayload.read(buf)
            );

    /**
     * Takes every remaining readable byte as the reason. An empty body yields an empty string.
     */
    public static DialogueClosePayload read(class_2540 buf) {
        byte[] bytes = new byte[buf.readableBytes()];
        buf.method_52979(bytes);
        return new DialogueClosePayload(new String(bytes, StandardCharsets.UTF_8));
    }

    public void write(class_2540 buf) {
        // No length prefix is written, which matches read consuming the rest of the buffer. A null
        // reason throws from getBytes.
        buf.method_52983(reason.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
