// Stand-in for Minecraft's MerchantScreenHandler (intermediary class_1728): a villager's offers.
package net.minecraft;

public class class_1728 extends class_1703 {
    private final class_1916 offers;

    public class_1728(class_1916 offers) {
        super(new class_1277(3), 3, null);
        this.offers = offers;
    }

    public class_1916 method_17438() {
        return offers;
    }
}
