// Stand-in for Fabric API's ClientReceiveMessageEvents: game messages sent by the server.
package net.fabricmc.fabric.api.client.message.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_2561;

/**
 * Only GAME here; Fabric API also has ALLOW_GAME, MODIFY_GAME and CHAT.
 */
public final class ClientReceiveMessageEvents {
    private ClientReceiveMessageEvents() {
    }

    public static final Event<Game> GAME = new Event<>(Game.class, listeners -> (message, overlay) -> {
        for (Game l : listeners) l.onReceiveGameMessage(message, overlay);
    });

    @FunctionalInterface
    public interface Game {
        void onReceiveGameMessage(class_2561 message, boolean overlay);
    }
}
