// Stand-in for Cloth Config's ConfigCategory: an ordered list of entries.
package me.shedaniel.clothconfig2.api;

import me.shedaniel.clothconfig2.gui.entries.AbstractConfigListEntry;

public interface ConfigCategory {
    ConfigCategory addEntry(AbstractConfigListEntry<?> entry);
}
