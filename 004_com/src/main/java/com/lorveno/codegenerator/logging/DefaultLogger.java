/*
 * Builds one log record per call, stamped with this logger's name and a level, and passes it to
 * the sink given at construction. Each method fills only the message, only the exception, or both.
 * Two methods also replace static holder arrays after logging. One reads the shared config holders
 * and the other reads the logging holders, and each writes to the other array, so what they do
 * depends on what earlier calls left there.
 */
package com.lorveno.codegenerator.logging;

import com.lorveno.codegenerator.logging.sink.LogSink;
import com.lorveno.codegenerator.myconfigurable.ConfigHolder;

public class DefaultLogger implements Logger {

    private String name;

    private LogSink sink;

    public DefaultLogger(String name, LogSink sink) {
        this.name = name;
        this.sink = sink;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void logInfo(Exception error) {
        // Carries no message, only the exception at info level, so a sink that reads getMessage
        // gets null for this record.
        LogRecord logRecord = new LogRecord();
        logRecord.setName(this.name);
        logRecord.setException(error);
        logRecord.setLevel(LogLevel.INFO);
        this.sink.log(logRecord);
    }

    @Override
    public void error(Exception e) {
        LogRecord logRecord = new LogRecord();
        logRecord.setName(this.name);
        logRecord.setException(e);
        logRecord.setLevel(LogLevel.ERROR);
        this.sink.log(logRecord);
    }

    @Override
    public void info(String message) {
        LogRecord logRecord = new LogRecord();
        logRecord.setName(this.name);
        logRecord.setMessage(message);
        logRecord.setLevel(LogLevel.INFO);
        this.sink.log(logRecord);
    }

    @Override
    public void logInfoWithMessage(String message, Exception error) {
        LogRecord logRecord = new LogRecord();
        logRecord.setName(this.name);
        logRecord.setMessage(message);
        logRecord.setException(error);
        logRecord.setLevel(LogLevel.INFO);
        this.sink.log(logRecord);
        // replaces the logging holders when config holders are set
        if (ConfigHolder.getHolders() != null) {
            // The new array has two slots, both null.
            LogConfigHolder.setHolders(new ConfigHolder[2]);
        }
    }

    @Override
    public void error(String error, Exception exception) {
        LogRecord logRecord = new LogRecord();
        logRecord.setMessage(error);
        // Read before the record goes to the sink, so the check below sees the logging holders as
        // they were before the sink ran.
        ConfigHolder[] holders = LogConfigHolder.getHolders();
        logRecord.setName(this.name);
        logRecord.setException(exception);
        logRecord.setLevel(LogLevel.ERROR);
        this.sink.log(logRecord);
        // replaces the config holders when logging holders are set
        if (holders != null) {
            ConfigHolder.setHolders(new ConfigHolder[3]);
        }
    }

    @Override
    public void error(String error) {
        LogRecord logRecord = new LogRecord();
        logRecord.setName(this.name);
        logRecord.setMessage(error);
        logRecord.setLevel(LogLevel.ERROR);
        this.sink.log(logRecord);
    }
}
