// Stand-in for Minecraft's ActionResult (intermediary class_1269): what event callbacks return.
package net.minecraft;

public enum class_1269 {
    field_5812, field_5811
}
