/*
 * Holds one log entry as plain mutable fields that a logger sets and a sink reads; no setter
 * checks its input.
 */
package com.lorveno.codegenerator.logging;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 一条日志记录: logger name, level, message 和异常信息.
 */
public class LogRecord {
    private String message;

    /**
     * 异常信息.
     */
    private Exception exception;

    private String name;

    private LogLevel level;

    /**
     * Marked not null, but the field stays null until setName is called, so this relies on the
     * caller setting it first.
     */
    @NotNull
    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Nullable
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Nullable
    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    /**
     * As with the name, this is null until setLevel runs, despite the annotation.
     */
    @NotNull
    public LogLevel getLevel() {
        return this.level;
    }

    public void setLevel(LogLevel level) {
        this.level = level;
    }
}
