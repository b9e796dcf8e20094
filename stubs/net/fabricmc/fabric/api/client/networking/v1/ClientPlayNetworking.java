// Stand-in for Fabric API's client play networking and the connection under it: payloads go out as
// bytes to the stand-in server, which prints them; server bytes are decoded and handed to receivers.
package net.fabricmc.fabric.api.client.networking.v1;

import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public final class ClientPlayNetworking {
    public static final Map<class_2960, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    /**
     * This context offers only client(), whereas Fabric's also gives the player and a response
     * sender.
     */
    public interface Context {
        class_310 client();
    }

    /**
     * A second handler for the same id replaces the first here, whereas Fabric's method returns
     * false and keeps the one already registered.
     */
    public static <T extends class_8710> void registerGlobalReceiver(class_8710.class_9154<T> id, PlayPayloadHandler<T> handler) {
        RECEIVERS.put(id.id(), handler);
    }

    @SuppressWarnings("unchecked")
    public static void send(class_8710 payload) {
        class_2960 id = payload.method_56479().id();
        class_9139<class_2540, class_8710> codec = (class_9139<class_2540, class_8710>) PayloadTypeRegistry.playC2S().codecs.get(id);
        if (codec == null) {
            throw new IllegalArgumentException("Payload " + id + " is not registered client-to-server");
        }
        class_2540 buf = new class_2540(Unpooled.buffer());
        codec.encode(buf, payload);
        System.out.println("server <- " + id + " " + ByteBufUtil.hexDump(buf.parent) + " \"" + buf.parent.toString(StandardCharsets.UTF_8) + "\"");
    }

    /** The server sends a packet: decoded with the server-to-client codec of its channel. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void receive(String channel, byte[] body) {
        String[] parts = channel.split(":", 2);
        class_2960 id = new class_2960(parts[0], parts.length > 1 ? parts[1] : "");
        class_9139<class_2540, ?> codec = PayloadTypeRegistry.playS2C().codecs.get(id);
        PlayPayloadHandler handler = RECEIVERS.get(id);
        if (codec == null || handler == null) {
            System.out.println("dropped " + channel + ": no " + (codec == null ? "codec" : "receiver"));
            return;
        }
        handler.receive((class_8710) codec.decode(new class_2540(Unpooled.wrappedBuffer(body))), class_310::method_1551);
    }
}
