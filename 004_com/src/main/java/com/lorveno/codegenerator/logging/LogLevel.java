package com.lorveno.codegenerator.logging;

/** Level of a {@link LogRecord}. */
public enum LogLevel {
    /**
     * Listed from least to most severe, so ordinal order matches severity.
     */
    INFO,
    WARN,
    ERROR
}
