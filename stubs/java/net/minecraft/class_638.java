// Stand-in for Minecraft's ClientWorld (intermediary class_638): the world with its entities.
package net.minecraft;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class class_638 extends class_1937 {
    public final List<class_1297> entities = new CopyOnWriteArrayList<>();

    public Iterable<class_1297> method_18112() {
        return entities;
    }
}
