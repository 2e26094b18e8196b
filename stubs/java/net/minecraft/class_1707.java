// Stand-in for Minecraft's GenericContainerScreenHandler (intermediary class_1707): the chest screen.
package net.minecraft;

public class class_1707 extends class_1703 {
    public class_1707(class_1277 container, int size, class_1661 player) {
        super(container, size, player);
    }
}
