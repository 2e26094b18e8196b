// Stand-in for Fabric API's KeyBindingHelper: the stand-in game keeps the registered keys by name.
package net.fabricmc.fabric.api.client.keybinding.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_304;

public final class KeyBindingHelper {
    private KeyBindingHelper() {
    }

    /** Registered keys by translation key, for the stand-in game's press and release actions. */
    public static final Map<String, class_304> KEYS = new ConcurrentHashMap<>();

    public static class_304 registerKeyBinding(class_304 keyBinding) {
        KEYS.put(keyBinding.method_1431(), keyBinding);
        return keyBinding;
    }
}
