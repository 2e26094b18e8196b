// Stand-in for Minecraft's HostileEntity (intermediary class_1588): a living mob that is a Monster.
package net.minecraft;

public class class_1588 extends class_1309 implements class_1569 {
    public class_1588(class_1299<?> type, class_1937 world) {
        super(type, world);
    }
}
