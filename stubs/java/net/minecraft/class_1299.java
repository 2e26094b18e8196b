// Stand-in for Minecraft's EntityType (intermediary class_1299): an entity kind with a display name.
package net.minecraft;

public class class_1299<T extends class_1297> {
    private final String name;

    public class_1299(String name) {
        this.name = name;
    }

    public class_2561 method_5897() {
        return class_2561.method_43470(name);
    }
}
