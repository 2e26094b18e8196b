// Stand-in for Minecraft's Items (intermediary class_1802): the one item constant the mod reads.
package net.minecraft;

public final class class_1802 {
    private class_1802() {
    }

    public static final class_1792 field_8477 = standin.Game.item("diamond");
}
