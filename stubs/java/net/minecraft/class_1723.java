// Stand-in for Minecraft's PlayerScreenHandler (intermediary class_1723): the player's own screen; slot 0 is the crafting result.
package net.minecraft;

public class class_1723 extends class_1703 {
    public class_1723() {
        super(new class_1277(1), 0, null);
        field_7761.add(new class_1734(new class_1277(1), 0));
    }
}
