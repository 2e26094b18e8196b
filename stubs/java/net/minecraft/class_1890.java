// Stand-in for Minecraft's EnchantmentHelper (intermediary class_1890): the enchantments on a stack.
package net.minecraft;

import java.util.Map;

public final class class_1890 {
    private class_1890() {
    }

    public static Map<class_1887, Integer> method_8222(class_1799 stack) {
        return stack.enchantments;
    }
}
