package com.lorveno.codegenerator.config;

/** The kinds of file that generating from a class writes, each with its own settings. */
public enum FileType2 {
    /**
     * One constant per generated file kind; reordering them changes each ordinal and the order
     * values() returns.
     */
    SQL,
    DAO,
    MAPPER_XML,
    SERVICE,
    SERVICE_INTERFACE
}
