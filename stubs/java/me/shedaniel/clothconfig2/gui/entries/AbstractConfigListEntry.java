// Stand-in for Cloth Config's entry widget: holds the text the field shows and parses it on demand.
package me.shedaniel.clothconfig2.gui.entries;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.class_2561;

public class AbstractConfigListEntry<T> {
    private final class_2561 fieldName;
    private final Function<String, T> parser;
    private final Consumer<T> saveConsumer;
    private String text;

    protected AbstractConfigListEntry(class_2561 fieldName, T value, Function<String, T> parser, Consumer<T> saveConsumer) {
        this.fieldName = fieldName;
        this.parser = parser;
        this.saveConsumer = saveConsumer;
        this.text = String.valueOf(value);
    }

    public class_2561 getFieldName() {
        return fieldName;
    }

    /** What the field shows; typing replaces it. */
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Unlike Cloth Config's typed entries, which hold a typed value, every entry here parses its
     * shown text on each call, so bad text makes getValue and save throw.
     */
    public T getValue() {
        return parser.apply(text);
    }

    public Optional<class_2561> getError() {
        try {
            getValue();
            return Optional.empty();
        } catch (RuntimeException e) {
            return Optional.of(class_2561.method_43470("not a valid value: " + text));
        }
    }

    public void save() {
        if (saveConsumer != null) saveConsumer.accept(getValue());
    }
}
