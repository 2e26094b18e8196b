// Stand-in for Minecraft's Formatting (intermediary class_124): the three chat formats the mod uses.
package net.minecraft;

public enum class_124 {
    field_1076, field_1080, field_1056
}
