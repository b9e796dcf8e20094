// Stand-in for the game's launcher, Fabric Loader and the server at the other end of the
// connection. It loads the mod through fabric.mod.json, joins, then reads one command a line.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.Predicate;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_1309;
import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

public final class StandInHost {

    /** Some other plain screen of the game. */
    public static final class OtherScreen extends class_437 {
        OtherScreen() {
            super(class_2561.method_43470("Other"));
        }
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        System.setProperty("org.slf4j.simpleLogger.defaultLogLevel", "info");
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        run(reader(System.in));
    }

    public static void run(Reader input) throws Exception {
        PayloadTypeRegistry.playS2C().codecs.clear();
        PayloadTypeRegistry.playC2S().codecs.clear();
        ClientPlayNetworking.RECEIVERS.clear();
        ClientPlayConnectionEvents.JOIN.listeners.clear();
        class_310 client = new class_310();

        // Reads fabric.mod.json through this class loader alone, unlike Fabric Loader, which finds
        // every mod's descriptor on the classpath and in the mods folder.
        JsonObject mod = JsonParser.parseReader(reader(resource("fabric.mod.json"))).getAsJsonObject();
        InputStream lang = resource("assets/" + mod.get("id").getAsString() + "/lang/en_us.json");
        if (lang != null) {
            Map<?, ?> words = new Gson().fromJson(reader(lang), Map.class);
            words.forEach((key, value) -> class_2561.LANGUAGE.put((String) key, (String) value));
        }
        // Takes each client entrypoint only as a class-name string and builds it with its
        // no-argument constructor, unlike Fabric Loader, which also accepts an object naming a
        // language adapter and a value.
        for (JsonElement entrypoint : mod.getAsJsonObject("entrypoints").getAsJsonArray("client")) {
            ((ClientModInitializer) Class.forName(entrypoint.getAsString()).getDeclaredConstructor().newInstance())
                    .onInitializeClient();
        }
        join(client);

        BufferedReader lines = new BufferedReader(input);
        for (String line; (line = lines.readLine()) != null; ) {
            String command = line.trim();
            String[] w = command.split(" ");
            switch (w[0]) {
                case "send" -> ClientPlayNetworking.receive(w[1],
                        command.substring(Math.min(command.length(), 6 + w[1].length())).getBytes(StandardCharsets.UTF_8));
                case "join" -> join(client);
                case "key" -> input(client, "key", s -> s.method_25404(Integer.parseInt(w[1]), 0, 0));
                case "click" -> input(client, "click", s -> s.method_25402(num(w[1]), num(w[2]), 0));
                case "scroll" -> input(client, "scroll", s -> s.method_25401(num(w[1]), num(w[2]), 0, num(w[3])));
                case "render" -> input(client, "render", s -> {
                    s.method_25394(new class_332(), (int) num(w[1]), (int) num(w[2]), 0);
                    return true;
                });
                case "entity" -> {
                    class_1309 entity = new class_1309(Integer.parseInt(w[1]), w[2],
                            w.length > 4 ? (float) num(w[3]) : 0.6F, w.length > 4 ? (float) num(w[4]) : 1.8F);
                    client.field_1687.entities.put(entity.id, entity);
                }
                case "remove" -> client.field_1687.method_8469(Integer.parseInt(w[1])).removed = true;
                case "screen" -> client.method_1507(new OtherScreen());
                case "wait" -> class_156.skippedMs += Long.parseLong(w[1]);
                case "" -> { }
                default -> System.out.println("unknown command: " + line);
            }
        }
    }

    private static void join(class_310 client) {
        System.out.println("joined");
        // Listeners get null for the network handler and the packet sender, unlike Fabric, which
        // passes live ones, so a listener that touches either one throws here.
        ClientPlayConnectionEvents.JOIN.listeners.forEach(listener -> listener.onPlayReady(null, null, client));
    }

    private static void input(class_310 client, String what, Predicate<class_437> event) {
        if (client.field_1755 == null) {
            System.out.println(what + ": no screen");
        } else if (!event.test(client.field_1755)) {
            System.out.println(what + ": not consumed");
        }
    }

    private static double num(String text) {
        return Double.parseDouble(text);
    }

    private static InputStream resource(String name) {
        return StandInHost.class.getClassLoader().getResourceAsStream(name);
    }

    private static Reader reader(InputStream in) {
        return new InputStreamReader(in, StandardCharsets.UTF_8);
    }
}
