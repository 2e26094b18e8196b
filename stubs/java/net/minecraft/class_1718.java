// Stand-in for Minecraft's EnchantmentScreenHandler (intermediary class_1718): slot 0 holds the item being enchanted.
package net.minecraft;

public class class_1718 extends class_1703 {
    public class_1718(class_1277 table) {
        super(table, 2, null);
    }
}
