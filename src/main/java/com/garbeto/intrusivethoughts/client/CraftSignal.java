package com.garbeto.intrusivethoughts.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Hands a "just crafted X" description over to whoever polls for it next.
 */
@Environment(EnvType.CLIENT)
public final class CraftSignal {
    /**
     * volatile makes a value set on one thread visible to the next poll on another; set and poll
     * are synchronized, so a set never lands between poll's read and its clear. poll returns
     * null when nothing is pending.
     */
    private static volatile String pending;

    private CraftSignal() {
    }

    /** Stores a pending description, replacing any earlier one. */
    public static synchronized void set(String description) {
        pending = description;
    }

    /** Returns and clears the pending signal. */
    public static synchronized String poll() {
        String value = pending;
        pending = null;
        return value;
    }
}
