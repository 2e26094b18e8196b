// Stand-in for Fabric API's ClientSendMessageEvents: chat the player sends; every listener must allow it.
package net.fabricmc.fabric.api.client.message.v1;

import net.fabricmc.fabric.api.event.Event;

/**
 * Only ALLOW_CHAT and CHAT here; Fabric API also has MODIFY_CHAT and command events.
 */
public final class ClientSendMessageEvents {
    private ClientSendMessageEvents() {
    }

    public static final Event<AllowChat> ALLOW_CHAT = new Event<>(AllowChat.class, listeners -> message -> {
        for (AllowChat l : listeners) if (!l.allowSendChatMessage(message)) return false;
        return true;
    });

    public static final Event<Chat> CHAT = new Event<>(Chat.class, listeners -> message -> {
        for (Chat l : listeners) l.onSendChatMessage(message);
    });

    @FunctionalInterface
    public interface AllowChat {
        boolean allowSendChatMessage(String message);
    }

    @FunctionalInterface
    public interface Chat {
        void onSendChatMessage(String message);
    }
}
