package com.lorveno.codegenerator.sqlkeyword;

/** The kind of mapper statement that a method name gives SQL for. */
public enum MapperConfig {
    /**
     * There is no INSERT constant: only these three kinds are taken from a method name.
     */
    SELECT,
    UPDATE,
    DELETE
}
