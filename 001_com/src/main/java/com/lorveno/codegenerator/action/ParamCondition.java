package com.lorveno.codegenerator.action;

/**
 * Holds a condition name; toString renders it as a "== true" expression.
 */
public class ParamCondition {
    private String name;

    public ParamCondition(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        // No space is added before "==", so the name "a" renders as "a== true".
        return name + "== true";
    }
}
