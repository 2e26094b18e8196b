// Stand-in for Minecraft's AnvilScreenHandler (intermediary class_1706): two inputs and the result in slot 2.
package net.minecraft;

public class class_1706 extends class_1703 {
    public class_1706(class_1277 anvil) {
        super(anvil, 3, null);
    }
}
