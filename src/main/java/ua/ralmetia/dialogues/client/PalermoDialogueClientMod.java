/*
 * Wires up the client side of the dialogue channel. It registers codecs for every payload and
 * direction first, then installs handlers for incoming node and close packets, then sends a hello
 * with a version string on each join. A node packet either refreshes an already open
 * StalcraftDialogueScreen or opens a new one. A close packet dismisses only that screen type. All
 * state lives in the client's current screen, so successive nodes of one conversation reuse the
 * same screen object.
 */
package ua.ralmetia.dialogues.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_310;
import net.minecraft.class_437;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ua.ralmetia.dialogues.client.gui.StalcraftDialogueScreen;
import ua.ralmetia.dialogues.client.network.DialogueClosePayload;
import ua.ralmetia.dialogues.client.network.DialogueHelloPayload;
import ua.ralmetia.dialogues.client.network.DialogueNodePayload;
import ua.ralmetia.dialogues.client.network.DialogueSelectPayload;

public final class PalermoDialogueClientMod implements ClientModInitializer {

    public static final String MOD_ID = "palermo_dialogues_client";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitializeClient() {
        LOGGER.info("[RALMETIA] Инициализация клиентского STALCRAFT-мода диалогов...");

        // Регистрация сетевых каналов
        PayloadTypeRegistry.playS2C().register(
                DialogueNodePayload.ID,
                DialogueNodePayload.CODEC
        );

        // The close payload is registered for both directions under one ID and codec, so the same
        // channel can carry a close packet to and from the server.
        PayloadTypeRegistry.playS2C().register(
                DialogueClosePayload.ID,
                DialogueClosePayload.CODEC
        );
        PayloadTypeRegistry.playC2S().register(
                DialogueClosePayload.ID,
                DialogueClosePayload.CODEC
        );

        // Select and hello are registered client-to-server only, because the client never receives
        // them.
        PayloadTypeRegistry.playC2S().register(
                DialogueSelectPayload.ID,
                DialogueSelectPayload.CODEC
        );
        PayloadTypeRegistry.playC2S().register(
                DialogueHelloPayload.ID,
                DialogueHelloPayload.CODEC
        );

        // Рецепторы клиента
        ClientPlayNetworking.registerGlobalReceiver(
                DialogueNodePayload.ID,
                (payload, context) -> {
                    // Packet handlers run off the client thread, so screen reads and changes are
                    // handed to the client via execute.
                    context.client().execute(() -> {
                        class_310 client = class_310.method_1551();
                        class_437 currentScreen = client.field_1755;

                        // Updating in place keeps the open screen when the server moves to another
                        // node. Any other screen, or no screen, is replaced by a fresh dialogue
                        // screen built from this payload.
                        if (currentScreen instanceof StalcraftDialogueScreen screen) {
                            screen.updatePayload(payload);
                        } else {
                            client.method_1507(new StalcraftDialogueScreen(payload));
                        }
                    });
                }
        );

        ClientPlayNetworking.registerGlobalReceiver(
                DialogueClosePayload.ID,
                (payload, context) -> {
                    context.client().execute(() -> {
                        class_310 client = class_310.method_1551();
                        // The screen is cleared only when the dialogue screen is showing. A close
                        // that arrives while some other screen is open leaves that screen
                        // untouched.
                        if (client.field_1755 instanceof StalcraftDialogueScreen) {
                            client.method_1507(null);
                        }
                    });
                }
        );

        // Handshake: при входе на сервер отправляем версию клиента
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            // This fires on every join, so reconnecting sends the version again. The string goes
            // out as raw UTF-8 bytes.
            ClientPlayNetworking.send(new DialogueHelloPayload("1.1.0"));
        });

        LOGGER.info("[RALMETIA] Клиентский мод STALCRAFT диалогов успешно загружен.");
    }
}
