// Stand-in for Minecraft's ShulkerBoxScreenHandler (intermediary class_1733): the shulker screen.
package net.minecraft;

public class class_1733 extends class_1703 {
    public class_1733(class_1277 container, int size, class_1661 player) {
        super(container, size, player);
    }
}
