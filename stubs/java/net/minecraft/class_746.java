// Stand-in for Minecraft's ClientPlayerEntity (intermediary class_746): the local player; its chat lines go to the stand-in game.
package net.minecraft;

public class class_746 extends class_1657 {
    public class_746(class_1937 world, String name) {
        super(world);
        customName = name;
    }

    @Override
    public void method_43496(class_2561 message) {
        standin.Game.chat(message.getString());
    }
}
