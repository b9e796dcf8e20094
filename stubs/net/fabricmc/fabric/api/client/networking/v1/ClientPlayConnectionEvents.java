// Stand-in for Fabric API's client play connection events: only JOIN, fired by the stand-in host.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_310;

public final class ClientPlayConnectionEvents {
    public static final Event JOIN = new Event();

    public interface Join {
        void onPlayReady(Object handler, Object sender, class_310 client);
    }

    public static final class Event {
        public final List<Join> listeners = new ArrayList<>();

        public void register(Join listener) {
            listeners.add(listener);
        }
    }
}
