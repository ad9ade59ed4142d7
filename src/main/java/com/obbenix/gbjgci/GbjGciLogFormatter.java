/*
 * Formats each log record as one line: the level in brackets, the part of the logger name after
 * its last dot (empty when unnamed), the formatted message and a line separator.
 */
package com.obbenix.gbjgci;

import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * One line per record: level, logger's short name, message.
 */
public class GbjGciLogFormatter extends Formatter {

    @Override
    public String format(LogRecord r) {
        String name = r.getLoggerName();
        name = name == null ? "" : name.substring(name.lastIndexOf('.') + 1);
        return "[" + r.getLevel() + "] " + name + ": " + formatMessage(r) + System.lineSeparator();
    }
}
