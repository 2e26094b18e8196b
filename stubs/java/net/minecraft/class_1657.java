// Stand-in for Minecraft's PlayerEntity (intermediary class_1657): inventory, hunger, abilities, screens and the fishing hook.
package net.minecraft;

public class class_1657 extends class_1309 {
    public final class_1661 inventory = new class_1661();
    public final class_1702 hunger = new class_1702();
    public final class_1656 abilities = new class_1656();
    public final class_1723 field_7498 = new class_1723();
    public class_1703 field_7512 = field_7498;
    public class_1536 field_7513;

    public class_1657(class_1937 world) {
        super(new class_1299<>("Player"), world);
    }

    public class_1661 method_31548() {
        return inventory;
    }

    public class_1702 method_7344() {
        return hunger;
    }

    public class_1656 method_31549() {
        return abilities;
    }

    /** The main hand holds the selected hotbar slot, as in the game. */
    @Override
    public class_1799 method_6047() {
        return inventory.field_7547.get(inventory.field_7545);
    }

    public void method_43496(class_2561 message) {
    }
}
