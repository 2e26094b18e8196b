// Stand-in for Cloth Config's settings screen: keeps each entry's value; saving calls every save
// consumer, then the saving runnable, and is refused while an entry holds a value of the wrong type.
package me.shedaniel.clothconfig2.gui;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.shedaniel.clothconfig2.api.ConfigBuilder;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;
import me.shedaniel.clothconfig2.gui.entries.AbstractConfigListEntry;

import net.minecraft.class_2561;
import net.minecraft.class_437;

public class ClothConfigScreen extends class_437 {
    public final class_437 parent;
    /** Entries by category name, in the order they were added. */
    public final Map<String, List<AbstractConfigListEntry<?>>> categories;
    private final Runnable savingRunnable;

    ClothConfigScreen(Builder b) {
        super(b.title);
        parent = b.parent;
        categories = b.categories;
        savingRunnable = b.savingRunnable;
    }

    /** Throws with the entry's error when a value does not parse; nothing is saved then. */
    public void saveAll() {
        // Unlike Cloth Config, whose save button stays disabled while an entry shows an error,
        // this stub throws from saveAll with the field's name and message before any save consumer
        // runs, so nothing is saved.
        for (List<AbstractConfigListEntry<?>> entries : categories.values()) {
            for (AbstractConfigListEntry<?> e : entries) {
                e.getError().ifPresent(err -> {
                    throw new IllegalStateException(e.getFieldName().getString() + ": " + err.getString());
                });
            }
        }
        categories.values().forEach(entries -> entries.forEach(AbstractConfigListEntry::save));
        if (savingRunnable != null) savingRunnable.run();
    }

    public static class Builder implements ConfigBuilder, ConfigEntryBuilder {
        private class_437 parent;
        private class_2561 title = class_2561.method_43470("");
        private Runnable savingRunnable;
        private final Map<String, List<AbstractConfigListEntry<?>>> categories = new LinkedHashMap<>();

        @Override
        public ConfigBuilder setParentScreen(class_437 parent) {
            this.parent = parent;
            return this;
        }

        @Override
        public ConfigBuilder setTitle(class_2561 title) {
            this.title = title;
            return this;
        }

        @Override
        public ConfigBuilder setSavingRunnable(Runnable savingRunnable) {
            this.savingRunnable = savingRunnable;
            return this;
        }

        @Override
        public ConfigEntryBuilder entryBuilder() {
            return this;
        }

        @Override
        public ConfigCategory getOrCreateCategory(class_2561 name) {
            List<AbstractConfigListEntry<?>> entries = categories.computeIfAbsent(name.getString(), k -> new ArrayList<>());
            return new ConfigCategory() {
                @Override
                public ConfigCategory addEntry(AbstractConfigListEntry<?> entry) {
                    entries.add(entry);
                    return this;
                }
            };
        }

        @Override
        public class_437 build() {
            return new ClothConfigScreen(this);
        }
    }
}
