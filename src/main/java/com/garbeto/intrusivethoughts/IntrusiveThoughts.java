package com.garbeto.intrusivethoughts;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Common entry point for the Intrusive Thoughts mod. It only logs that the mod is loading.
 */
public class IntrusiveThoughts implements ModInitializer {
    public static final String MOD_ID = "intrusivethoughts";
    /**
     * Shared logger named after the mod id; the client classes log their warnings and info through
     * it.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        LOGGER.info("the voices are loading...");
    }
}
