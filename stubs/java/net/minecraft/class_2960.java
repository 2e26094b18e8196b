// Stand-in for Minecraft's Identifier (intermediary class_2960): a namespaced id; only the path is read.
package net.minecraft;

public record class_2960(String method_12832) {
}
