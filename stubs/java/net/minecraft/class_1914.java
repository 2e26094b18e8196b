// Stand-in for Minecraft's TradeOffer (intermediary class_1914): costs and result of one trade.
package net.minecraft;

public class class_1914 {
    private final class_1799 first, second, result;

    public class_1914(class_1799 first, class_1799 second, class_1799 result) {
        this.first = first;
        this.second = second;
        this.result = result;
    }

    public class_1799 method_8246() {
        return first;
    }

    public class_1799 method_8247() {
        return second;
    }

    public class_1799 method_8250() {
        return result;
    }
}
