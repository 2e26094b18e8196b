// Stand-in for Minecraft's PlayerInventory (intermediary class_1661): 36 main slots and the selected hotbar slot.
package net.minecraft;

public class class_1661 implements class_1263 {
    public final class_2371<class_1799> field_7547 = class_2371.method_10213(36, class_1799.field_8037);
    public int field_7545;

    public int method_7376() {
        for (int i = 0; i < field_7547.size(); i++) {
            if (field_7547.get(i).method_7960()) return i;
        }
        return -1;
    }

    /** Adds to a stack of the same item, else to the first empty slot; false when full. */
    public boolean method_7394(class_1799 stack) {
        for (class_1799 s : field_7547) {
            if (!s.method_7960() && s.item == stack.item && s.item.maxDamage == 0) {
                s.count += stack.count;
                return true;
            }
        }
        int empty = method_7376();
        if (empty < 0) return false;
        field_7547.set(empty, stack);
        return true;
    }

    @Override
    public class_1799 method_5438(int slot) {
        return field_7547.get(slot);
    }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        field_7547.set(slot, stack);
    }
}
