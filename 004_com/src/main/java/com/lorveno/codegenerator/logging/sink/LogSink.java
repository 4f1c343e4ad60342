package com.lorveno.codegenerator.logging.sink;

import com.lorveno.codegenerator.logging.LogRecord;

/** Where the plugin's loggers send their records. */
public interface LogSink {
    /**
     * Called once per record; TypeMetaFactory passes it on to the IDE logger.
     */
    void log(LogRecord record);
}
