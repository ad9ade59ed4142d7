package com.obbenix.gbjgci;

import java.util.logging.Level;

/**
 * Logging and debug settings, read from system properties:
 * <code>gbj.log.&lt;ClassName&gt;</code> or <code>gbj.log</code> (a java.util.logging level name,
 * default WARNING) and <code>gbj.debugC</code> (the native layer's debug flag, default 0).
 */
public class GbjGciPreferences {

    public static Level logLevel(String name) {
        String value = System.getProperty("gbj.log." + name, System.getProperty("gbj.log", "WARNING"));
        return Level.parse(value.trim().toUpperCase());
    }

    public static int debugC() {
        return Integer.getInteger("gbj.debugC", 0);
    }
}
