// Stand-in for Minecraft's BrewingStandScreenHandler (intermediary class_1708): the brewing screen.
package net.minecraft;

public class class_1708 extends class_1703 {
    public class_1708(class_1277 container, int size, class_1661 player) {
        super(container, size, player);
    }
}
