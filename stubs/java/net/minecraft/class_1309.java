// Stand-in for Minecraft's LivingEntity (intermediary class_1309): health, attacker, hands and armour.
package net.minecraft;

import java.util.EnumMap;
import java.util.Map;

public class class_1309 extends class_1297 {
    public float health = 20, maxHealth = 20;
    public class_1309 attacker;
    public class_1799 activeItem = class_1799.field_8037;
    public boolean sleeping, fallFlying, climbing;
    public final Map<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);

    public class_1309(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    public float method_6032() {
        return health;
    }

    public float method_6063() {
        return maxHealth;
    }

    @Override
    public boolean method_5805() {
        return !removed && health > 0;
    }

    public boolean method_29504() {
        return health <= 0;
    }

    public class_1309 method_6065() {
        return attacker;
    }

    public class_1799 method_6118(class_1304 slot) {
        return equipment.getOrDefault(slot, class_1799.field_8037);
    }

    public class_1799 method_6047() {
        return method_6118(class_1304.field_6173);
    }

    /**
     * True whenever activeItem is not empty; Minecraft reads a tracked using-item flag instead.
     */
    public boolean method_6115() {
        return !activeItem.method_7960();
    }

    public class_1799 method_6030() {
        return activeItem;
    }

    public boolean method_6113() {
        return sleeping;
    }

    public boolean method_6128() {
        return fallFlying;
    }

    /**
     * A plain field here; Minecraft checks whether the block at the entity is climbable.
     */
    public boolean method_6101() {
        return climbing;
    }
}
