// Stand-in for Minecraft's Item (intermediary class_1792): an item kind: its name, food, and durability.
package net.minecraft;

public class class_1792 {
    public final String name;
    public final boolean food;
    public final int maxDamage;

    public class_1792(String name, boolean food, int maxDamage) {
        this.name = name;
        this.food = food;
        this.maxDamage = maxDamage;
    }

    public boolean method_19263() {
        return food;
    }
}
