// Stand-in for Minecraft's Direction (intermediary class_2350): the face of a block that is hit.
package net.minecraft;

public enum class_2350 {
    field_11033, field_11036, field_11043, field_11035, field_11039, field_11034
}
