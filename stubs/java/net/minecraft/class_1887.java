// Stand-in for Minecraft's Enchantment (intermediary class_1887): an enchantment and its name at a level.
package net.minecraft;

public class class_1887 {
    private final String name;

    public class_1887(String name) {
        this.name = name;
    }

    public class_2561 method_8179(int level) {
        return class_2561.method_43470(name + " " + "I II III IV V".split(" ")[Math.min(level, 5) - 1]);
    }
}
