// Stand-in for Minecraft's ClientPlayNetworkHandler (intermediary class_634): the connection the join and disconnect events hand on.
package net.minecraft;

public class class_634 {
}
