// Stand-in for Minecraft's RegistryEntry (intermediary class_6880): a registry entry that knows its key.
package net.minecraft;

import java.util.Optional;

public record class_6880<T>(class_5321<T> key) {
    public Optional<class_5321<T>> method_40230() {
        return Optional.ofNullable(key);
    }
}
