/*
 * Sends the client's version string to the server as the entire payload body, in raw UTF-8 with no
 * length prefix.
 */
package ua.ralmetia.dialogues.client.network;

import java.nio.charset.StandardCharsets;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record DialogueHelloPayload(String clientVersion) implements class_8710 {

    public static final class_8710.class_9154<DialogueHelloPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("palermo", "dialogue_hello"));

    public static final class_9139<class_2540, DialogueHelloPayload> CODEC =
            class_9139.method_56438(
                    (payload, buf) -> payload.write(buf),
                    buf -> DialogueHelloPayload.read(buf)
            );

    /**
     * All remaining bytes form the version. For example, "1.1.0" travels as five bytes and reads
     * back unchanged.
     */
    public static DialogueHelloPayload read(class_2540 buf) {
        byte[] bytes = new byte[buf.readableBytes()];
        buf.method_52979(bytes);
        return new DialogueHelloPayload(new String(bytes, StandardCharsets.UTF_8));
    }

    public void write(class_2540 buf) {
        // This must stay symmetric with read. Adding any field after the string would be swallowed
        // into the version on decode.
        buf.method_52983(clientVersion.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
